/*
 * Runnable that builds the Drive OAuth address and shows an OAuthLoginDialog for the given login
 * context, which collects the code.
 */
package com.jalnetor.clouds.gdrive.actions;

import com.jalnetor.clouds.gdrive.api.GDriveApi;
import com.jalnetor.clouds.gdrive.login2.LoginContext;
import com.jalnetor.clouds.gdrive.login.OAuthLoginDialog;

class LoginLauncher implements Runnable {
	final GDriveLoginHelper owner;
	private final LoginContext authContext;

	LoginLauncher(GDriveLoginHelper owner, LoginContext loginContext) {
		this.owner = owner;
		authContext = loginContext;
	}

	@Override
	public void run() {
		// This address carries no account hint, unlike buildAuthUrlForAccount.
		String url = GDriveApi.buildAuthUrl();
		OAuthLoginDialog dlg = new OAuthLoginDialog(authContext, url);
		dlg.show();
	}
}
