/*
 * Opens the account edit screen that matches the protocol stored for an email. WebDAV and EWS
 * accounts get their own screens, with Office 365 handled apart. Token-based OAuth providers start
 * an OAuth flow, and every other account goes to the IMAP/POP3 screen.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.os.Bundle;

import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.oauth.OAuthFlow;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

public class AccountSetupLauncher {

	public static void launch(final Activity activity, final String email) {
		String protocol = AccountUtils.getProtocol(email);

		if (AccountTypes.webdavProtocol.equals(protocol)) {
			AccountManualSetupWebDavActivity.startEdit(activity, email);
		} else if (AccountTypes.ewsProtocol.equals(protocol)) {
			ProviderSettings providerSettings = AppHelper.getProviderInfo(email).incoming;
			if (providerSettings.isOffice365) {
				AccountManualSetupOffice365Activity.startEdit(activity, email);
			} else {
				AccountManualSetupEwsActivity.start(activity, email);
			}
		} else {
			ProviderPair pair = AppHelper.getProviderInfo(email);
			// Token auth without OAuth and providers without token auth both fall back to
			// IMAP/POP3 editing.
			if (pair.incoming.isAuthToken) {
				if (pair.incoming.usesOAuth()) {
					// The extras name the provider and the account being edited.
					Bundle extras = new Bundle();
					extras.putInt("OAuthProviderId", pair.incoming.oauthProviderId);
					extras.putString("EditEmail", email);
					// Yahoo hosts also get the email under a separate extra key.
					if (AppHelper.isYahooAddress(pair.incoming.host)) {
						extras.putString("YahooEmail", email);
					}
					OAuthFlow oauth = OAuthFlow.forId(2);
					oauth.start(activity, extras, 43);
				} else {
					AccountManualSetupImapPop3Activity.startEditAccount(activity, email);
				}
			} else {
				AccountManualSetupImapPop3Activity.startEditAccount(activity, email);
			}
		}
	}
}
