/*
 * Runs one drafts-folder sync for an account when the sync preference for the current connection
 * allows it. It loads the account's drafts folder path and looks up the account's mail session. It
 * then opens that folder through the session's folder cache, hands it to DraftsSyncer and records
 * the update time; a missing folder setting or session ends the call quietly.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.LastUpdateTracker;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.MailOperations;
import com.elmelia.second.imap.ImapSession;

import javax.mail.Folder;

public class DraftSync {

	public static void syncAccount(String email) throws Exception {
		if (!isEnabled()) {
			return;
		}

		AccountPreferences accountPreferences = AccountPreferences.load(email);
		String draftsPath = accountPreferences.draftsFolder;
		if (draftsPath == null) {
			return;
		}

		SessionRegistry folderRegistry = ServiceLocator.get(SessionRegistry.class);
		MailOperations mailOperations = folderRegistry.getSession(email);

		if (mailOperations == null) {
			return;
		}

		// Assumes the session is an ImapSession; any other MailOperations type fails this cast
		// with ClassCastException.
		ImapSession imapSession = (ImapSession) mailOperations;
		Folder draftsFolder = imapSession.getFolderCache().acquire("sync-secondary").getFolder(draftsPath);

		DraftsSyncer x = new DraftsSyncer(email);
		{
			x.sync(draftsFolder);
		}

		// Reached only if sync returns normally; an exception from it propagates and leaves the
		// tracker untouched.
		LastUpdateTracker lastUpdateTracker = ServiceLocator.get(LastUpdateTracker.class);
		lastUpdateTracker.touch();
	}

	private static boolean isEnabled() {
		Preferences preferences = Preferences.loadCopy();
		boolean syncDraftsOnWifi = preferences.syncDraftsOnWifi;
		boolean syncDraftsOn3G = preferences.syncDraftsOn3G;
		boolean isOnWifi = AppHelper.isOnline();
		// Online selects the Wi-Fi preference, otherwise the 3G one: with syncDraftsOnWifi false
		// and isOnline true, syncing is off.
		return isOnWifi ? syncDraftsOnWifi : syncDraftsOn3G;
	}

}
