/*
 * Holds the state of one sign-in: the owning Activity, a latch that a single countDown releases,
 * and the mutable callback and code fields.
 */
package com.jalnetor.clouds.gdrive.model.auth;

import android.app.Activity;

import com.jalnetor.clouds.listeners.Callback;

import java.util.concurrent.CountDownLatch;

public class AuthSession {
	public final Activity activity;
	public final CountDownLatch latch = new CountDownLatch(1);

	public Callback credentials;
	public String code;

	public AuthSession(Activity owner) {
		activity = owner;
	}
}
