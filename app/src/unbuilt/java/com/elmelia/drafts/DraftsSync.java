/*
 * Entry point for syncing one account's drafts. It returns without doing anything when the
 * preference for the current connection is off, no drafts folder is configured or no session
 * exists. Otherwise it syncs the drafts folder taken from the session's "sync-secondary" folder
 * cache, which requires the session to be an ImapSession. The sync timestamp is marked only when
 * sync returns without throwing.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.SyncTimestamp;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;

import javax.mail.Folder;

public class DraftsSync {

	public static void syncDrafts(String account) throws Exception {
		if (!shouldSyncDrafts()) {
			return;
		}

		AccountPreferences account2 = AccountPreferences.load(account);

		if (account2.draftsFolder == null) {
			return;
		}

		SessionRegistry sessionRegistry = ServiceLocator.getService(SessionRegistry.class);
		MailOperations sync2 = sessionRegistry.getSession(account);
		if (sync2 == null) {
			return;
		}

		Folder folder = ((ImapSession) sync2).getCacheFactory().getCache("sync-secondary")
				.getFolder(account2.draftsFolder);

		DraftsSyncer draftsSyncer = new DraftsSyncer(account);
		draftsSyncer.sync(folder);

		ServiceLocator.getService(SyncTimestamp.class).markUpdated();
	}

	private static boolean shouldSyncDrafts() {
		Preferences preferences = Preferences.get();
		return AppHelper.isOnline() ? preferences.syncDraftsOnWifi : preferences.syncDraftsOn3G;
	}

}
