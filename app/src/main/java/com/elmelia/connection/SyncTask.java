/*
 * Runs one mail check for an account on a background queue. It first waits for an ensured
 * connection, then requests actions for a fixed key and for the hidden and visible folder lists,
 * and syncs pinned folders directly through the IMAP session. After that it runs queued moves,
 * preloading and, for IMAP accounts, draft and upload steps. The steps run one after another on
 * one thread, and an exception skips the rest. onFinally asks the manager to close the connection
 * if its mode calls for that.
 */
package com.elmelia.connection;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.AccountTypes;
import com.elmelia.offline.MoveCommandProcessor;
import com.elmelia.attachments.preload.AttachmentsPreloader;
import com.elmelia.drafts.DraftErrorCache;
import com.elmelia.drafts.DraftSync;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.PendingDeletes;
import com.elmelia.helpers.AppHelper;
import com.elmelia.second.FolderSet;
import com.elmelia.second.MailOperations;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class SyncTask extends ConnectionTask {

	public SyncTask(ConnectionManager connectionManager, String email, FolderSet folders) {
		super(connectionManager, email, folders);
	}

	private String getFolderKey(String folderName) {
		return AppHelper.toSubscribedUri(folderName);
	}

	private void syncFolder(String path, String folderName) throws MessagingException {
		MailOperations session = ServiceLocator.get(SessionRegistry.class).getSession(path);

		// Sessions that do not unwrap to ImapSession are skipped without error, so pinned folders
		// sync only for IMAP sessions.
		if (!AppHelper.isInstanceUnwrapped(session, ImapSession.class)) {
			return;
		}

		ImapSession imapSession = (ImapSession) session;

		// The folder cache is keyed by the subscribed URI built from the name, and the folder
		// inside it is looked up by the plain name.
		Folder folder = imapSession.getFolderCache().acquire(getFolderKey(folderName)).getFolder(folderName);

		AppHelper.processMessage(email, folderName, folder);
	}

	@Override
	protected void onRun() throws Exception {
		trace("onRun()");

		try {
			trace("onRun() / ensure connection");
			// Waits on syncCall, so the folder requests below start only after the ensure command
			// returns.
			ensureConnectionWithWait();

			trace("onRun() / synchronize INBOX");
			AppHelper.requestAction(this.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");

			// Each folder list is handled in full, one list after another, and the pinned folders
			// come last.
			for (String folderName : this.folders.hiddenFolders) {
				trace("onRun() / synchronize offline and subscribed '%s'", folderName);
				AppHelper.requestAction(this.email, folderName);
			}

			for (String folderName : this.folders.visibleFolders) {
				trace("onRun() / synchronize just offline '%s'", folderName);
				AppHelper.requestAction(this.email, folderName);
			}

			for (String folderName : this.folders.pinnedFolders) {
				trace("onRun() / synchronize secondary and subscribed '%s'", folderName);
				syncFolder(this.email, folderName);
			}

			MoveCommandProcessor processor = ServiceLocator.get(MoveCommandProcessor.class);
			// Waits for queued moves to finish before preloading starts.
			processor.runAndWait();

			trace("onRun() / preload");
			AppHelper.stopAndWait(this.email);

			trace("onRun() / wakeup and wait attachments preloader");
			AttachmentsPreloader preloader = ServiceLocator.get(AttachmentsPreloader.class);
			preloader.preloadSync(this.email);

			// Computed once from the canonical account type and reused by the four blocks below,
			// which run in order. Draft errors are cleared before the uploader refreshes.
			boolean isImap = AccountTypes.isImap(AccountTypes.toCanonical(email));
			if (isImap) {
				trace("onRun() / Drafts uploader / clear errors");
				DraftErrorCache.clear();
				trace("onRun() / Drafts uploader / run");
				ServiceLocator.get(DraftsUploader.class).refresh();
			}

			if (isImap) {
				trace("onRun() / Drafts synchronizer / run");
				DraftSync.syncAccount(this.email);
			}

			if (isImap) {
				trace("onRun() / Drafts pending delete / sync");
				ServiceLocator.get(PendingDeletes.class).onDisconnected();
			}

			if (isImap) {
				trace("onRun() / Sent mail uploader / run()");
				AppHelper.getContactsService().signal();
			}

		} finally {
			trace("onRun() / exit");
		}
	}

	private void trace(String format, Object... args) {
		// Skips String.format entirely when the tag is off.
		if (Track.isDisabled("ConnectionManagement")) {
			return;
		}

		String message = String.format(format, args);
		Track.me("ConnectionManagement", "[SyncTask_v1][%s] %s", email, message);
	}

	@Override
	protected void onFinally() {
		trace("onFinally() / close connection if needed");
		// Closes the connection afterwards only when the account's mode is manual or periodic, so
		// a stay-connected account keeps it open.
		connectionManager.closeConnectionIfNeeded();
	}
}
