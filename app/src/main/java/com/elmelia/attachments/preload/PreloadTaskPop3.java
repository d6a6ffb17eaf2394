/*
 * Preloads full content for the messages of one POP3 account. It queries the message store for up
 * to 50 stale previews within the keep period and size limit, fetches each message in full,
 * rewrites the stored content and attachments, and repeats until the query is empty. The break
 * flag is checked before each message, and a set flag ends the run with PausedException. Messages
 * that fail for other reasons are marked failed on preload at the end of their batch. A connection
 * or I/O error leaves the message unmarked and stops the run after the current batch.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.MessageInfo;
import com.elmelia.Task;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;
import com.elmelia.second.WifiIsDownException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreloadTaskPop3 extends PreloadTask {
	private PartialAttachmentStore attachmentStore;
	private PartialMessageStore attachmentQueue;
	private String account;
	private MailOperations pop3Service;
	/**
	 * Set when any message in a batch fails with a connection or I/O error; preloadAll resets it
	 * at the start of each run and stops after that batch.
	 */
	private boolean connectionFailed;

	public PreloadTaskPop3(String account) {
		this.account = account;
		this.attachmentStore = ServiceLocator.getService(PartialAttachmentStore.class);
		this.attachmentQueue = ServiceLocator.getService(PartialMessageStore.class);
	}

	private void preloadEntry(StoredMessage entry) throws Exception {
		String folderId = AppHelper.resolveAddress(entry.folder);
		Task task = CommandFactory.content("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", folderId);
		task.fullContent = true;
		task.fullContent = true;

		String accountEmail = account;

		Task result = pop3Service.fetchMessage(task.tag, task.callback,
				task.fullContent, task);

		// An error recorded on the returned task is thrown here, before conversion, so it reaches
		// the error handling in processEntries.
		if (result.error != null)
			result.rethrowError();

		MessageInfo messageInfo = new MessageConverter().convertJavaMessage(result.sourceMessage);

		StoredMessage.updateContent(entry, accountEmail, messageInfo);
		// The cleared flag is the value that updatePreviewContent stores for this entry.
		entry.isFlagged = false;

		AttachmentFileUtils.replaceAttachments(attachmentStore, entry.id, messageInfo);
		attachmentQueue.updatePreviewContent(entry.id, entry.isFlagged,
				entry.htmlBody, entry.textBody);

	}

	private void finishEntries(List<StoredMessage> failures) {
		if (failures.size() == 0)
			return;

		List<String> uids = AppHelper.toStrings(failures);

		attachmentQueue.setFailedOnPreload(uids, true);
	}

	private void processBatch(List<StoredMessage> entries, BreakFlag flag) {
		List<StoredMessage> failures = new ArrayList<StoredMessage>();
		try {
			processEntries(entries, failures, flag);
		} finally {
			// Failures are recorded even when a pause or an unexpected exception ends
			// processEntries early.
			finishEntries(failures);
		}
	}

	private void processEntries(List<StoredMessage> entries, List<StoredMessage> failures, BreakFlag flag) {
		for (StoredMessage entry : entries) {
			if (AttachmentHelper.isPaused(flag))
				throw new PausedException();

			try {
				preloadEntry(entry);
			} catch (Exception e) {
				Track.it(e);

				if (ExceptionUtils2.isConnectionError(e)
						|| e instanceof FileNotFoundException
						|| e instanceof IOException) {
					connectionFailed = true;
					// Such a message is neither marked failed nor retried in this batch, and the
					// remaining entries are still tried.
					continue;
				} else {
					failures.add(entry);
				}
			}
		}
	}

	private void preloadAll(BreakFlag flag) {
		Date oldestDate = getOldestKeptDate();
		Preferences preferences = Preferences.get();
		int maxSizeToPreload = preferences.attachmentsMaxSizeToPreloadMB;
		// For a 10 MB setting the limit is 10 * 1024 * 1024 = 10485760 bytes, which is passed to
		// the query as an int.
		long maxSizeInBytes = maxSizeToPreload * 1024 * 1024;
		connectionFailed = false;

		// Ends when the query returns no entries or a connection or I/O error skipped a message.
		while (true) {
			List<StoredMessage> entries = attachmentQueue.findStalePreviews(
					account, oldestDate, 50, (int) maxSizeInBytes);
			if (entries.size() == 0)
				return;

			processBatch(entries, flag);
			if (connectionFailed)
				return;
		}
	}

	private void logTask(String format, Object... args) {
		if (Track.isDisabled("Attachments"))
			return;
		Track.me("Attachments", "[XPreloadTaskPop3][%s] %s", account, String.format(format, args));
	}

	@Override
	public void preloadAttachments(BreakFlag flag) throws PausedException {
		logTask("run()");
		if (!AppHelper.isOnline()) {
			logTask("WiFi is down");
			throw new WifiIsDownException();
		}
		logTask("preload()");

		preloadAll(flag);
	}

	@Override
	public void setService(MailOperations service) {
		this.pop3Service = service;
	}
}
