/*
 * Syncs which messages exist in an IMAP folder using a pooled connection. prepare acquires a
 * pooled store chosen by the folder's kind and keeps it in currentFolder, execute opens the folder
 * on it and runs ImapFolderSync.syncExistence, and finish releases it. prepare must run before
 * execute, or currentFolder is null.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.StoreConnectionPool;
import com.elmelia.PooledFolderStore;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.sync.ImapFolderSync;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.sync.SyncProgressReporter;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class FolderSyncTask extends FolderTask {

	private String accountName;
	private StoreConnectionPool folderProvider;
	private PooledFolderStore currentFolder;

	public FolderSyncTask(String accountName, StoreConnectionPool folderProvider) {
		this.accountName = accountName;
		this.folderProvider = folderProvider;
	}

	/**
	 * Release errors are logged and swallowed, so finish never throws; a null connection is
	 * ignored.
	 */
	private void closeFolder(PooledFolderStore connection) {
		if (connection != null) {
			try {
				folderProvider.release(connection);
			} catch (Exception e) {
				Track.it(e);
			}
		}
	}

	/**
	 * A folder with no stored options counts as not subscribed.
	 */
	private boolean isSyncFolder(String accountEmail, String folder) {
		FolderOptions options = ServiceLocator.get(FolderOptionsStore.class).getOptions(accountEmail, folder);
		if (options == null) {
			return false;
		}
		return options.isSubscribed;
	}

	private String getFolderPath(String folder) {
		return AppHelper.toSubscribedUri(folder);

	}

	@Override
	public void finish() {
		closeFolder(currentFolder);
	}

	@Override
	public void prepare(String folder) {
		// The root folder uses the inbox pool key, subscribed folders use their subscribed URI,
		// and all others share the sync-secondary key.
		if (FolderNames.isRootFolderId(folder)) {
			currentFolder = folderProvider.acquire("inbox");
		} else if (isSyncFolder(accountName, folder)) {
			currentFolder = folderProvider.acquire(getFolderPath(folder));
		} else {
			currentFolder = folderProvider.acquire("sync-secondary");
		}
	}

	@Override
	public void execute(String folder, ProgressReporter progressReporter) throws MessagingException {
		Folder imapFolder = currentFolder.getFolder(folder);

		ImapFolderSync synchronizer = new ImapFolderSync(accountName, folder, imapFolder, new SyncProgressReporter(accountName, folder));
		synchronizer.syncExistence(200);
	}
}
