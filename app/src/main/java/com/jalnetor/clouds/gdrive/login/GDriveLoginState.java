/*
 * Carries login state between LoginHelper2 and the auth dialog, adding the result callback and the
 * path and id that become the credentials' path and pin.
 */
package com.jalnetor.clouds.gdrive.login;

import android.app.Activity;

import com.jalnetor.clouds.common.AccountListener;
import com.jalnetor.clouds.gdrive.model.auth.AuthSession;

public class GDriveLoginState extends AuthSession {

	public AccountListener callback;

	public String id;
	public String path;

	public GDriveLoginState(Activity aActivity) {
		super(aActivity);
	}

}
