/*
 * Decides whether to show the combined inbox: only when the preference is on and at least two
 * accounts are enabled, so a single enabled account gives false.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.models.AccountsCache;
import com.elmelia.preferences.Preferences;

public class CombinedInboxHelper {
	public static boolean shouldShowCombinedInbox() {
		Preferences preferences = Preferences.loadCopy();
		if (!preferences.showCombinedInbox) {
			return false;
		}

		AccountsCache accounts = ServiceLocator.get(AccountsCache.class);
		if (accounts.getEnabledAccounts().size() < 2) {
			return false;
		}

		return true;
	}
}
