/*
 * Recomputes pending counts from stored data and pushes them into each account's object from
 * AppHelper.getFolderStorage. Flag changes and pending deletes come from the offline message
 * store, and sent counts come from the sent upload queue folder.
 */
package com.elmelia.counter;

import com.elmelia.AccountUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageFolder;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;

public class PendingCounterUpdater {

	public static void updateCounters() {
		OfflineMessageStore offlineMessageStore = AppHelper.getRemoteService();
		List<String> accounts = AccountUtils.getAccountEmails();
		for (String account : accounts) {
			int count = offlineMessageStore.getPendingFlagChanges(account).length;
			AppHelper.getFolderStorage(account).setFlags(count);
		}
		for (String account : accounts) {
			int count = offlineMessageStore.getDeletePendingRawUids(account).size();
			AppHelper.getFolderStorage(account).setDelete(count);
		}
		updateSentCounters(accounts);
	}

	private static void updateSentCounters(List<String> accounts) {
		// One folder serves all accounts, and countMatching is called with each account in turn.
		MessageFolder square = AppHelper.getLocalFolders().getFolder(FolderType.SentUploadQueue);
		for (String account : accounts) {
			int count = square.countMatching(account);
			AppHelper.getFolderStorage(account).setSent(count);
		}
	}

	/**
	 * Refreshes only the sent counts, for the accounts from getGmailAccounts.
	 */
	public static void updateAllCounters() {
		List<String> accounts = AccountUtils.getGmailAccounts();
		updateSentCounters(accounts);
	}
}
