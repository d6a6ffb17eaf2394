/*
 * Carries the sign-in state shared between the UI thread that collects the auth code and the
 * background thread waiting on its single-count latch.
 */
package com.jalnetor.clouds.gdrive.login2;

import android.app.Activity;

import com.jalnetor.clouds.registry.LoginListener;

import java.util.concurrent.CountDownLatch;

public class LoginContext {
	public final Activity activity;
	public final CountDownLatch latch = new CountDownLatch(1);
	public LoginListener callback;
	public String authCode;

	public LoginContext(Activity activity) {
		this.activity = activity;
	}
}
