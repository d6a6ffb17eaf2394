/*
 * Carries what a login step needs: the credentials typed by the user, the Android activity, the
 * listener that stores accounts, and the cloud the account belongs to.
 */
package com.jalnetor.clouds.model;

import android.app.Activity;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.common.AccountListener;

public class LoginInfo {
	public Activity activity;
	public String username;
	public String password;
	public AccountListener preference;
	public CloudBase2 account;

	public LoginInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String toString() {
		// Only whether an activity is set is shown, via %b, not the activity itself.
		return String.format("Username: %s. Password: %s. Context: %b", //
		        username, password, activity != null);
	}
}
