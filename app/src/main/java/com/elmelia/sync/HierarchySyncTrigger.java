/*
 * Decides when an account's folder hierarchy is synced from a mail source; POP3 accounts and
 * offline-folder sources never sync. maybeSyncHierarchy schedules a background sync only when the
 * last recorded sync date is missing or more than a day old, while the on… event methods sync at
 * once on the caller's thread. Each successful sync saves the current time in the account
 * preferences, and that is the value the staleness check reads.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.Check;
import com.elmelia.ProtocolTypes;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.offlinecache.OfflineFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.MailOperations;

import javax.mail.MessagingException;

public class HierarchySyncTrigger {
	private FolderDatabase folderStore;
	private String accountName;
	/**
	 * True for POP3 accounts; it is set once in the constructor and checked before every sync
	 * path.
	 */
	private boolean noSync;

	public HierarchySyncTrigger(String accountName, String protocol) {
		Check.checkNotNull(accountName);
		Check.checkNotNull(protocol);
		this.accountName = accountName;
		this.folderStore = ServiceLocator.get(FolderDatabase.class);
		if (ProtocolTypes.isPop3(protocol)) {
			noSync = true;
		} else {
			noSync = false;
		}
	}

	public void maybeSyncHierarchy(MailOperations mailOperations) {
		if (noSync || isIgnoredSource(mailOperations)) {
			return;
		}

		boolean hierarchyStale = isHierarchyStale();
		if (!hierarchyStale) {
			return;
		}

		scheduleSync(mailOperations);
	}

	public void onMessagesChanged(MailOperations mailOperations) throws MessagingException {
		if (noSync) {
			return;
		}
		syncHierarchy(mailOperations);
	}

	public void onFolderOpened(MailOperations mailOperations) throws MessagingException {
		if (noSync) {
			return;
		}
		syncHierarchy(mailOperations);
	}

	public void onFolderRenamed(MailOperations mailOperations, String folder) throws MessagingException {
		if (noSync) {
			return;
		}
		syncHierarchy(mailOperations);
	}

	public void onFolderDeleted(MailOperations mailOperations, String folder) throws MessagingException {
		if (noSync) {
			return;
		}
		syncHierarchy(mailOperations);
	}

	/**
	 * Also called from HierarchySyncTask. Depth 1 syncs only the folders directly under the root.
	 * The sync date is saved only after the sync succeeds, and any failure, including from the
	 * save, is wrapped in a MessagingException.
	 */
	final void syncHierarchy(MailOperations mailOperations) throws MessagingException {
		FolderHierarchySync syncer = createSyncer(mailOperations);

		// createSyncer returns null for POP3 accounts and offline sources, and the sync is then
		// skipped without error.
		if (syncer == null) {
			return;
		}

		try {
			syncer.syncHierarchy(1);
			AccountPreferences preferences = AccountPreferences.load(accountName);
			preferences.hierarchySyncDate = DateUtils2.now();
			preferences.save();
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private FolderHierarchySync createSyncer(MailOperations mailOperations) {
		if (noSync || isIgnoredSource(mailOperations)) {
			return null;
		}

		return new ServerFolderSync(accountName, mailOperations);
	}

	private boolean isIgnoredSource(MailOperations mailOperations) {
		return mailOperations instanceof OfflineFolder;
	}

	private void scheduleSync(MailOperations mailOperations) {
		HierarchySyncTask task = new HierarchySyncTask(this, mailOperations);
		TaskRunner.execute(getClass(), task);
	}

	private boolean isHierarchyStale() {
		AccountPreferences preferences = AccountPreferences.load(accountName);
		// For example, a last sync 30 hours ago is earlier than one day ago, so the hierarchy
		// counts as stale.
		if (preferences.hierarchySyncDate == null
				|| preferences.hierarchySyncDate.getTime() < DateUtils2.daysAgo(1).getTime()) {
			return true;
		}
		return false;
	}

}
