/*
 * On Wi-Fi, downloads one account's incomplete attachments in batches of up to 25, reporting
 * start, per-item progress and completion through AttachmentProgress. For each record it resolves
 * the folder and raw uid and fetches the message. It then picks the part with the same MIME type
 * and selection flag and streams it through AttachmentStore with a progress listener. Failures
 * other than connection errors or a pause archive the item when its batch ends. A pause keeps the
 * remaining items in pendingItems, so the next execute resumes with them before querying again.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailstore.NamedPair;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;
import com.elmelia.second.WifiIsDownException;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class PreloadTask extends CacheTask {
	private MailOperations mailService2;
	private String accountKey;
	private PartialAttachmentDao attachmentStore;
	/**
	 * A second lookup of the same DAO type, used only to save a record after a store attempt.
	 */
	private PartialAttachmentDao attachmentLocks;
	private OfflineMessageStore attachmentResolver;
	private List<Attachment2> pendingItems = Collections.emptyList();

	public PreloadTask(String accountKey) {
		this.accountKey = accountKey;
		attachmentStore = ServiceLocator.get(PartialAttachmentDao.class);
		attachmentLocks = ServiceLocator.get(PartialAttachmentDao.class);
		attachmentResolver = ServiceLocator.get(OfflineMessageStore.class);
		// Creates the download directory up front; the result of mkdirs is ignored.
		AttachmentUtils.getDownloadDirFile().mkdirs();
	}

	@Override
	public void setMailService(MailOperations mailService) {
		mailService2 = mailService;
	}

	@Override
	public void execute(Condition condition) throws Exception {
		if (!MailUtils.isWifiUp()) {
			throw new WifiIsDownException();
		}

		preloadAll(condition);
	}

	private void preloadAll(Condition condition) throws Exception {
		MailUtils.dispatch(AttachmentProgress.class).onStarted(accountKey);

		try {
			// Taken and reset at once so that a resumed remainder is processed only once.
			List<Attachment2> items = pendingItems;
			pendingItems = Collections.emptyList();

			if (items.isEmpty()) {
				items = nextBatch();
			}

			// Computed once, so later batches report progress against the first batch's size.
			int total = CollectionUtils.size(items);

			while (!items.isEmpty()) {
				List<Attachment2> toArchive = CollectionUtils.newArrayList();

				try {
					int i = 0;

					while (i < items.size()) {
						try {
							trace("  preloading %s of %s", i, total);
							MailUtils.dispatch(AttachmentProgress.class).onProgress(accountKey, i, total);
							preloadOne(items.get(i), toArchive, condition);
						} catch (PausedException e) {
							// Keeps the tail from index i, as MailUtils.tail gives it, for the
							// next execute.
							pendingItems = MailUtils.tail(items, i);
							throw e;
						}

						++i;
					}
				} finally {
					if (!toArchive.isEmpty()) {
						releaseAll(toArchive);
					}
				}

				items = nextBatch();
			}
		} finally {
			MailUtils.dispatch(AttachmentProgress.class).onDone(accountKey);
		}

	}

	private List<Attachment2> nextBatch() {
		Date staleBefore = getCutoffDate();
		int limitSize = Preferences.loadCopy().attachmentsMaxSizeToPreloadMB * 1048576;
		// Size limit in bytes; e.g. 10 MB gives 10485760.
		return attachmentStore.findIncomplete(accountKey, staleBefore, 25, limitSize);
	}

	private void preloadOne(Attachment2 item, List<Attachment2> toArchive, Condition condition) throws Exception {

		try {
			NamedPair namedPair = attachmentResolver.getFolderAndRawUid(item.index);
			String folder = namedPair.name;
			String rawUid = namedPair.value;
			preloadFromDisk(item, folder, rawUid, condition);
			return;
		} catch (Exception e2) {
			// Connection errors and pauses propagate and end preloadAll, though onDone is still
			// dispatched; other exceptions are logged and the item is queued for archiving.
			if (Exceptions.isConnectionError(e2)) {
				throw e2;
			}

			if (e2 instanceof PausedException) {
				throw e2;
			}

			Track.it(e2);
			toArchive.add(item);
		}

	}

	private void preloadFromDisk(Attachment2 item, String folder, String rawUid, Condition condition)
			throws Exception {
		// Reloads the record by id; when it is gone the item is skipped without being archived.
		Attachment2 preloadItem = AttachmentStore.getModel(item.id);

		if (preloadItem != null) {
			Message message = fetchMessage(folder, rawUid);
			List<Attachment2> items = MailUtils.getAttachments(message);
			Attachment2 target = AttachmentCacheUtils.findAttachment(items, preloadItem.mimeTypeName,
					preloadItem.isSelected);

			try {
				AttachmentStore.storeAttachment(target, preloadItem, createCopyProgress(preloadItem, target),
						condition);
			} finally {
				attachmentLocks.save(preloadItem);
			}

		}
	}

	private OnCopyProgress createCopyProgress(Attachment2 preloadItem, Attachment2 item) {
		// An existing local file seeds the progress count with its current length; otherwise a new
		// temp file is used.
		File destination = preloadItem.localPath != null ? new File(preloadItem.localPath) : AttachmentUtils
				.createTempFile();
		// Copies the record id onto the fetched part so that progress events refer to the stored
		// record.
		item.id = preloadItem.id;
		OnCopyProgress progress = createProgress(item, destination);
		return progress;
	}

	private void releaseAll(List<Attachment2> items) {
		attachmentStore.setArchived(items, true);
	}

	private Message fetchMessage(String folder, String rawUid) throws MessagingException, ObjectIsGoneException {
		Task task = new Task(TaskType.Content);
		task.tag = folder;
		task.callback = IdHolder.of(rawUid);
		task.isCanceledFlag = true;
		Task result = mailService2.fetchMessage(task.tag, task.callback, task.isCanceledFlag, task);
		return result.sourceMessage;
	}

	private void trace(String format, Object... args) {
		// Returns before formatting when this trace category is disabled.
		if (Track.isDisabled("PreloadAttachments")) {
			return;
		}
		Track.me("PreloadAttachments", "[%s] %s", new Object[] { accountKey, String.format(format, args) });
	}
}
