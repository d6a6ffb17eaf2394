/*
 * Runs one synchronization pass for an account in a fixed order: connect, sync the INBOX and both
 * offline folder lists, check secondary subscribed folders for changed messages over IMAP, then
 * notify post-sync handling, wait on attachment preloading and, where the protocol allows, sync
 * drafts. Every step is traced under the "Power" tag.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Protocols;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.drafts.DraftSync;
import com.elmelia.postsync.PostSyncHandler;
import com.elmelia.preload.attachments.AttachmentsPreloader;
import com.elmelia.second.ChannelRegistry;
import com.elmelia.second.MailFolderOps;
import com.elmelia.second.PrefetchByFolder;
import com.elmelia.second.imap.ImapStoreHelper;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class SyncTaskV1 extends BaseSyncTask {
	public SyncTaskV1(SyncTaskHost host, String account, PrefetchByFolder prefetchByFolder) {
		super(host, account, prefetchByFolder);
	}

	@Override
	protected void runSync() throws Exception {
		// Trace prefix; each Track.me call passes the account for its %s, and folder traces add a
		// second %s for the folder name.
		String p = "[%s] SyncTask_v1";
		Track.me("Power", p + ", onRun", account);
		try {
			Track.me("Power", p + ", onRun, ensure connection", account);
			// Called before any folder step, so every folder sync below runs after it.
			ensureConnection();

			Track.me("Power", p + ", onRun, synchronize INBOX", account);
			// INBOX
			CommonHelper.syncFolder(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");

			for (String folder : folders.offlineAndSubscribed) {
				Track.me("Power", p + ", onRun, synchronize offline and subscribed '%s'", account, folder);
				CommonHelper.syncFolder(account, folder);
			}

			for (String folder : folders.justOffline) {
				Track.me("Power", p + ", onRun, synchronize just offline '%s'", account, folder);
				CommonHelper.syncFolder(account, folder);
			}

			for (String folder : folders.secondaryAndSubscribed) {
				Track.me("Power", p + ", onRun, synchronize secondary and subscribed '%s'", account, folder);
				// Secondary folders are not fully synced; only their messages are checked for
				// changes.
				syncSecondaryFolder(account, folder);
			}

			ServiceLocator.get(PostSyncHandler.class).onSyncDone();

			Track.me("Power", p + ", onRun, preload", account);
			CommonHelper.cancelTask(account);
			
	        Track.me("Power", p + ", onRun, wakeup and wait attachments preloader", account);
	        // Drafts are synced only after this call returns.
	        ServiceLocator.get(AttachmentsPreloader.class).wakeUpAndWait(account);

			if (Protocols.supportsDraftsSync(Protocols.forAccount(account))) {
				Track.me("Power", p + ", onRun, syncDrafts", account);
				DraftSync.syncAccount(account);
			}
		} finally {
			// Logged whether the run completes or throws.
			Track.me("Power", p + ", onRun / exit", account);
		}
	}


	private void syncSecondaryFolder(String email, String folder) throws MessagingException {
		ChannelRegistry map = ServiceLocator.get(ChannelRegistry.class);

		MailFolderOps helper = map.getChannel(email);

		// A channel that is not an IMAP store helper, including a null one, skips the change check
		// without error.
		if (!(helper instanceof ImapStoreHelper))
			return;

		ImapStoreHelper imapStoreHelper = (ImapStoreHelper) helper;

		// Opens the parent at the folder's subscribed location, then looks the folder up there by
		// name.
		Folder imapFolder = imapStoreHelper.getConnection().openParent(getFolderPath(folder)).getFolder(folder);
		CommonHelper.checkMessageChanged(account, folder, imapFolder);
	}

	@Override
	protected void onFinally() {
		Track.me("Power", "[%s] SyncTask_v1, onFinally, close connection if needed", account);
		connection.close();
	}

	private String getFolderPath(String folder) {
		return CommonHelper.subscribedLocation(folder);
	}

}
