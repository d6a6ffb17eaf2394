package com.elmelia.oauth;

import android.content.Context;

/**
 * Stores what a sign-in gives: a new account for a provider, or a new token for an account signed
 * in before, and shows the sign-in screen's messages.
 */
public interface AccountStore {
	void saveAccount(int providerId, String email, org.scribe.model.Token accessToken) throws Exception;

	void showMessage(Context context, String message, Runnable posButtonAction);

	void updateAccount(String email, org.scribe.model.Token accessToken);

	/** Whether the account of this provider and address is stored already. */
	boolean canHandle(int providerId, String email);
}
