/*
 * Box login helper: gives LoginCloud the Box provider name and, when a login dialog is needed,
 * returns a BoxLoginDialog built from the given activity and callback.
 */
package com.jalnetor.clouds.box.helpers;

import android.app.Activity;

import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.box.login.BoxLoginDialog;
import com.jalnetor.clouds.interfaces.LoginCallback2;
import com.jalnetor.clouds.login.LoginCloud;
import com.jalnetor.clouds.login.LoginDialog;

public class BoxLogin extends LoginCloud {

	public BoxLogin() {

		super(BoxConstants.providerName);
	}

	@Override
	protected LoginDialog createLoginDialog(final Activity activity, final LoginCallback2 helper) {

		return new BoxLoginDialog(activity, helper);
	}
}
