/*
 * Carries the entered username and password for a login, with public Activity, CloudBase provider
 * and Callback fields that stay null unless set.
 */
package com.jalnetor.clouds.model;

import android.app.Activity;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.listeners.Callback;

public class LoginRequest {
	public String username;
	public String password;
	public Activity activity;
	public CloudBase provider;
	public Callback listener;

	public LoginRequest(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	@Override
	public String toString() {
		// %b shows only whether an activity is set, not the activity itself.
		return String.format("Username: %s. Password: %s. Context: %b", username, password, activity != null);
	}
}
