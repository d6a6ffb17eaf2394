package com.jalnetor.clouds.gdrive.login;

import android.app.Activity;

import com.jalnetor.clouds.listeners.AccountListener;

import java.util.concurrent.CountDownLatch;

public class GDriveLoginState {

	/**
	 * Count of 1: runLogin blocks on it until it is counted down once.
	 */
	public final CountDownLatch latch = new CountDownLatch(1);

	public final Activity activity;
	public AccountListener callback;

	/**
	 * In exchangeCode, id becomes the credentials' pin and path their path.
	 */
	public String id;
	public String path;
	public String code;

	public GDriveLoginState(Activity aActivity) {
		activity = aActivity;
	}

}
