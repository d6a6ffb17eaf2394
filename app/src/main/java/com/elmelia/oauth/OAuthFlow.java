package com.elmelia.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The OAuth sign-in flow: start opens the sign-in screen (OAuthLoginActivity) with the caller's
 * extras (the provider, the address) and the flow's id, for the caller's request code. The id
 * travels as the "OAuthFacadeId" extra; the screen gets the flow's facade back through getFacade.
 */
public class OAuthFlow {
	private final int facadeId;

	private OAuthFlow(int facadeId) {
		this.facadeId = facadeId;
	}

	public static OAuthFlow forId(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public static OAuthFlow forProvider(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public static OAuthFlow forType(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public static OAuthFlow create(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	/**
	 * The mail providers' flow (2: the setup screens, the error window) stores mail accounts
	 * (MailAccountStore); the others go to AccountAuthHandler (the file browser's Google Drive, 1).
	 */
	public static OAuthFacade getFacade(int facadeId) {
		return new OAuthFacade(facadeId == 2 ? new MailAccountStore() : new AccountAuthHandler());
	}

	public void start(Activity activity, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, OAuthLoginActivity.class);
		intent.putExtras(extras);
		intent.putExtra("OAuthFacadeId", facadeId);
		activity.startActivityForResult(intent, requestCode);
	}

	public void startForResult(Activity activity, Bundle extras, int requestCode) {
		start(activity, extras, requestCode);
	}
}
