/*
 * On Wi-Fi, fetches full content for one account's preview candidates in batches of up to 50, then
 * stores their attachments and updates their preview. Before each message the pause condition is
 * checked. Connection and I/O errors set transientFailure, which stops the loop after the current
 * batch. Any other exception marks that message as failed on preload once the batch ends, even
 * when a pause interrupts it.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.MessageInfo;
import com.elmelia.Task;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;
import com.elmelia.second.WifiIsDownException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadMissingTask extends CacheTask {
	private MailOperations mailService3;
	private String accountKey;
	private PartialAttachmentDao attachmentStore;
	private PartialMessageDao attachmentIndex;
	/**
	 * Reset at the start of each downloadAll run and set by downloadEach on connection or I/O
	 * errors.
	 */
	private boolean transientFailure;

	public DownloadMissingTask(String accountKey) {
		this.accountKey = accountKey;
		this.attachmentStore = ServiceLocator.get(PartialAttachmentDao.class);
		this.attachmentIndex = ServiceLocator.get(PartialMessageDao.class);
	}

	/**
	 * Stores the service in mailService3, which downloadOne uses; this override leaves the
	 * inherited mailService field unset.
	 */
	@Override
	public void setMailService(MailOperations mailService) {
		mailService3 = mailService;
	}

	@Override
	public void execute(Condition condition) throws PausedException {
		if (!MailUtils.isWifiUp()) {
			throw new WifiIsDownException();
		}

		downloadAll(condition);
	}

	private void downloadAll(Condition condition) {
		Date staleBefore = getCutoffDate();
		// Preference in megabytes converted to bytes; e.g. 5 gives 5242880.
		int limitSize = Preferences.loadCopy().attachmentsMaxSizeToPreloadMB * 1048576;

		// Stops when the query returns an empty batch or a batch had connection or I/O errors.
		transientFailure = false;
		while (true) {
			// Candidates are queried again on each pass, up to 50 at a time, with the same cutoff
			// and size limit.
			List<MessageData> items = attachmentIndex.findPreviewCandidates(accountKey, staleBefore, 50, limitSize);
			if (items.size() == 0) {
				break;
			}
			downloadBatch(items, condition);
			if (transientFailure) {
				break;
			}
		}
	}

	private void downloadBatch(List<MessageData> items, Condition condition) {
		List<MessageData> failed = new ArrayList<MessageData>();

		try {
			downloadEach(items, failed, condition);
		} finally {
			// Runs in finally so that failures gathered before a PausedException are still
			// recorded.
			markDeleted(failed);
		}
	}

	private void downloadEach(List<MessageData> items, List<MessageData> failed, Condition condition) {
		for (MessageData item : items) {
			if (AttachmentCacheUtils.isPaused(condition)) {
				throw new PausedException();
			}

			try {
				downloadOne(item);
			} catch (Exception e) {
				Track.it(e);

				// Errors that are neither connection errors nor IOExceptions count as permanent
				// for this message; the others are treated as transient and end the run after the
				// batch.
				if (!Exceptions.isConnectionError(e) && !(e instanceof FileNotFoundException)
						&& !(e instanceof IOException)) {
					failed.add(item);
				} else {
					transientFailure = true;
				}
			}
		}
	}

	private void markDeleted(List<MessageData> failed) {
		if (failed.size() == 0) {
			return;
		}

		List<String> ids = MailUtils.getIds(failed);
		attachmentIndex.markFailedOnPreload(ids, true);
	}

	private void downloadOne(MessageData item) throws Exception {
		String folder = accountKey;
		Task task = MailTasks.getContent("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", MailUtils.parseUid(item.uid));
		task.isCanceledFlag = true;
		task.isPreview = true;

		Task result = mailService3.fetchMessage(task.tag, task.callback, task.isCanceledFlag, task);

		// Rethrows the fetch error so downloadEach can classify it.
		if (result.error != null) {
			result.rethrowError();
		}

		MessageConverter converter = new MessageConverter();
		MessageInfo info = converter.fromMessage(result.sourceMessage);
		MessageData.update(item, folder, info);
		// Cleared before the update so updatePreview persists false; attachments are saved before
		// the preview row is updated.
		item.isFlagged = false;
		AttachmentStore.saveAttachments(attachmentStore, item.id, info);
		attachmentIndex.updatePreview(item.id, item.isFlagged, item.html, item.text);
	}
}
