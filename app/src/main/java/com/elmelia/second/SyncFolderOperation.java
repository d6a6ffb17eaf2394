/*
 * Syncs one IMAP folder using a PooledFolderStore borrowed from the StoreConnectionPool. onSelect
 * must run before execute: it picks the pool key and stores the acquired store in a field that
 * execute reads. The key is "inbox" for the inbox id, the folder's last path segment for folders
 * the RecordStore marks hidden, and "sync-secondary" otherwise. onSync returns that store to the
 * pool and logs any release error instead of throwing it.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.StoreConnectionPool;
import com.elmelia.PooledFolderStore;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.RecordStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.sync.ImapFolderSync;
import com.elmelia.sync.SyncProgressReporter;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class SyncFolderOperation extends FolderOperation {

	private String accountName;
	private StoreConnectionPool folderStore;

	/**
	 * Set only by onSelect; if execute is called before onSelect, it dereferences null.
	 */
	private PooledFolderStore folder;

	public SyncFolderOperation(String accountName, StoreConnectionPool folderStore) {
		this.accountName = accountName;
		this.folderStore = folderStore;
	}

	@Override
	public void execute(String folderName, SyncProgressReporter reporter) throws MessagingException {
		Folder folder = this.folder.getFolder(folderName);
		new ImapFolderSync(accountName, folderName, folder, reporter).syncExistence(125);
	}

	@Override
	public void onSelect(String folderName) {
		if (FolderNames.isInboxId(folderName)) {
			folder = folderStore.acquire("inbox");
		} else if (isHiddenFolder(accountName, folderName)) {
			folder = folderStore.acquire(toFolderName(folderName));
		} else {
			folder = folderStore.acquire("sync-secondary");
		}
	}

	@Override
	public void onSync() {
		closeFolder(folder);
	}

	private void closeFolder(PooledFolderStore folder) {
		if (folder != null) {
			try {
				folderStore.release(folder);
			} catch (Exception e) {
				Track.it(e);
			}
		}
	}

	private String toFolderName(String folder) {
		return com.elmelia.models.FolderNames.getLastSegment(folder);
	}

	private boolean isHiddenFolder(String accountEmail, String folder) {
		AccountEntry entry = ServiceLocator.get(RecordStore.class).find(accountEmail, folder);

		// A folder with no record for this account counts as not hidden.
		if (entry == null) {
			return false;
		}

		return entry.hidden;
	}
}
