/*
 * Receives the authorization code, stores it in the dialog's login context, closes the dialog and
 * releases the context's latch.
 */
package com.jalnetor.clouds.gdrive.login;

import com.jalnetor.commons.batch.Callback;

class LoginCodeCallback implements Callback<String> {
	final OAuthLoginDialog dialog;

	LoginCodeCallback(OAuthLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResult(String code) {
		dialog.context.authCode = code;
		dialog.dismiss();
		// Counted down last, so a thread waiting on the latch finds authCode already set.
		dialog.context.latch.countDown();
	}
}
