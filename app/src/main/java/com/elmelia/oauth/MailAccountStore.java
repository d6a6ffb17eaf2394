package com.elmelia.oauth;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.AccountSetupListener;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

import java.util.List;

/**
 * The mail accounts' store of the sign-in (the mail providers' flow): a signed-in address becomes
 * an account on its provider's servers (the provider table's), which log in with the token.
 */
public class MailAccountStore implements AccountStore {

	@Override
	public void saveAccount(int providerId, String email, org.scribe.model.Token accessToken) throws Exception {
		List<ProviderSettings> servers = ServiceLocator.get(ProviderRegistry.class).findDefaults(email);
		for (ProviderSettings settings : servers) {
			setToken(settings, accessToken);
		}
		ProviderSelection selection = ProviderSelection.classify(servers);
		// The incoming server (IMAP stands in smtpSettings, as classify fills them) must be this provider's.
		if (selection.smtpSettings == null || selection.smtpSettings.oauthProviderId != providerId) {
			throw new UnexpectedException(providerId);
		}

		AccountRecord account = new AccountRecord();
		account.email = email;
		new AccountSetupListener(ServiceLocator.get(AccountManager2.class), ServiceLocator.get(NotificationHub.class))
				.onProviderResolved(account, selection);
	}

	/** Whether the address's incoming server in the provider table is the provider's, as saveAccount asks. */
	public static boolean isProvidersAddress(int providerId, String email) {
		ProviderSettings incoming = ProviderSelection.classify(ServiceLocator.get(ProviderRegistry.class).findDefaults(email)).smtpSettings;
		return incoming != null && incoming.oauthProviderId == providerId;
	}

	@Override
	public void showMessage(Context context, String message, Runnable posButtonAction) {
		AlertUtils.showMessageOnDismiss(context, message, posButtonAction);
	}

	@Override
	public void updateAccount(String email, org.scribe.model.Token accessToken) {
		ProviderSettingsPair pair = ServiceLocator.get(ProviderRegistry.class).findSettingsPair(email);
		setToken(pair.incoming, accessToken);
		pair.incoming.save();
		setToken(pair.outgoing, accessToken);
		pair.outgoing.save();
	}

	@Override
	public boolean canHandle(int providerId, String email) {
		return ServiceLocator.get(AccountManager2.class).getAccountByEmail(email) != null;
	}

	/**
	 * The token is the password too, as MailConnector keeps it once it has fetched a new one.
	 */
	private static void setToken(ProviderSettings settings, org.scribe.model.Token accessToken) {
		settings.password = accessToken.getToken();
		settings.accessToken = accessToken.getToken();
		settings.refreshToken = accessToken.getSecret();
	}
}
