/*
 * Stores the result of an OAuth login as a cloud account. For provider id 6 it builds credentials
 * from the email and the token pair, adds them to the cloud's preferences and makes them the
 * active account; any other provider id raises an exception. Messages go to an alert that runs the
 * given action when dismissed.
 */
package com.elmelia.oauth;

import android.content.Context;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.config.CloudRegistry;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.pgp.UnexpectedException;

public class AccountAuthHandler implements AccountStore {

	@Override
	public void saveAccount(int providerId, String email, org.scribe.model.Token accessToken) throws Exception {
		if (providerId == 6) {
			CloudBase2 cloud = CloudRegistry.getType(2).newCloud();
			CloudCredentials credentials = new CloudCredentials(email, null);

			credentials.token = accessToken.getToken();
			// The token's secret is stored as the refresh token.
			credentials.refreshToken = accessToken.getSecret();

			cloud.getPreference().add(credentials);
			cloud.setAccount(credentials);
		} else {
			throw new UnexpectedException(providerId);
		}
	}

	@Override
	public void showMessage(Context context, String message, Runnable posButtonAction) {
		AlertUtils.showMessageOnDismiss(context, message, posButtonAction);
	}

	@Override
	public void updateAccount(String email, org.scribe.model.Token accessToken) {
	}

	@Override
	public boolean canHandle(int providerId, String email) {
		// Returns false for every provider and email, so the login activity's saveAccount always
		// goes on to save instead of reporting a duplicate.
		return false;
	}

}
