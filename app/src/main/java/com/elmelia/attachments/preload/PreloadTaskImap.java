/*
 * Preloads the attachments of one IMAP account. It queries the store for downloadable attachments
 * within the keep period and size limit, fetches each owning message in full through the mail
 * service, matches the stored attachment against the fetched ones and downloads it with progress
 * reporting. Batches repeat until the query comes back empty. Failed attachments are marked
 * invalid after each batch, and connection errors and pauses abort the run. On a pause, the
 * unfinished batch is kept in remaining so the next run resumes with it before querying again. The
 * mail service must be set through setService before preloadAttachments.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mailstore.NamedPair;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;
import com.elmelia.second.WifiIsDownException;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class PreloadTaskImap extends PreloadTask {
	private String account;
	private PartialAttachmentStore attachmentStore;
	private PartialAttachmentStore attachmentRefs;
	private OfflineMessageStore downloadLinks;
	/**
	 * Holds the batch left unfinished by a pause; an empty list means the next run starts with a
	 * fresh query.
	 */
	private List<Attachment2> remaining = Collections.<Attachment2> emptyList();
	private MailOperations imapService;

	public PreloadTaskImap(String account) {
		this.account = account;
		this.attachmentStore = ServiceLocator.getService(PartialAttachmentStore.class);
		this.attachmentRefs = ServiceLocator.getService(PartialAttachmentStore.class);
		this.downloadLinks = ServiceLocator.getService(OfflineMessageStore.class);
		// Creates the attachment directory up front so that downloads have a place to write.
		AttachmentDirs.getDirectory().mkdirs();
	}

	/**
	 * Continues an earlier partial file when the stored record has a local path, and otherwise
	 * starts on the default file. The fetched attachment takes the stored id so that progress
	 * events name the stored record.
	 */
	private OnCopyProgress createProgressFor(Attachment2 dbAttachment, Attachment2 actual) {
		File file;
		if (dbAttachment.localPath != null) {
			file = new File(dbAttachment.localPath);
		} else {
			file = AttachmentDirs.getDefaultFile();
		}
		actual.id = dbAttachment.id;

		return createProgress(actual, file);
	}

	private Message fetchContent(String folder, String uid) throws MessagingException, ObjectIsGoneException {
		Task task = new Task(TaskType.Content);
		task.tag = folder;
		task.callback = IdHolder.of(uid);
		task.fullContent = true;

		Task source = imapService.fetchMessage(task.tag, task.callback,
				task.fullContent, task);
		return source.sourceMessage;
	}

	private void downloadAttachment(Attachment2 attachment, String folder, String uid, BreakFlag flag)
			throws Exception {
		logTask("download / { id = %s, fileName = %s }", attachment.id, attachment.fileName);

		Attachment2 dbAttachment = AttachmentFileUtils.loadAttachment(attachment.id);
		// A record deleted since the query is skipped without an error.
		if (dbAttachment == null)
			return;

		java.util.List<Attachment2> actuals = AppHelper.getAttachments(fetchContent(folder, uid));
		Attachment2 actual = AttachmentHelper.findAttachment(actuals, dbAttachment.name, dbAttachment.hidden);
		try {
			OnCopyProgress progress = createProgressFor(dbAttachment, actual);
			AttachmentFileUtils.prepareDownload(actual, dbAttachment, progress, flag);
		} finally {
			attachmentRefs.save(dbAttachment);
		}
	}

	private void preloadOne(Attachment2 attachment, List<Attachment2> failures, BreakFlag flag) throws Exception {
		try {
			NamedPair pathPair = downloadLinks.getFolderAndRawUid(attachment.sequence);
			downloadAttachment(attachment, pathPair.name, pathPair.value, flag);
		} catch (Exception e) {
			logError(e);
			// Connection errors and pauses end the whole run; any other error only marks this
			// attachment as failed, and the batch goes on.
			if (ExceptionUtils2.isConnectionError(e))
				throw e;
			if (e instanceof PausedException)
				throw e;
			Track.it(e);
			failures.add(attachment);
		}
	}

	private void logError(Exception e) {
		Track.it(e, "Attachments");
	}

	private void releaseList(final List<Attachment2> failures) {
		attachmentStore.setInvalid(failures, true);
	}

	private List<Attachment2> findPreloadCandidates() {
		Date oldestDate = getOldestKeptDate();
		Preferences preferences = Preferences.get();
		int maxSizeToPreload = preferences.attachmentsMaxSizeToPreloadMB;
		int quantity = 25;
		// With a 5 MB setting the limit is 5 * 1024 * 1024 = 5242880 bytes, and at most 25
		// candidates are asked for per batch.
		long maxSizeInBytes = maxSizeToPreload * 1024 * 1024;
		return attachmentStore.findDownloadable(account, oldestDate, quantity, (int) maxSizeInBytes);
	}

	private void preloadAll(BreakFlag flag) throws Exception {
		logTask("preload()");

		AppHelper.getService(PreloadProgressListener.class).onEmailStarted(account);
		try {

			List<Attachment2> attachments = remaining;

			remaining = Collections.emptyList();
			if (attachments.isEmpty())
				attachments = findPreloadCandidates();

			// total comes from the first batch only, so progress for later batches is reported
			// against it.
			int total = CommonHelpers.sizeOf(attachments);

			while (!attachments.isEmpty()) {
				List<Attachment2> failures = CommonHelpers.newArrayList();
				int i = 0;
				try {
					for (; i < attachments.size(); ++i) {
						try {
							logTask("  preloading %s of %s", i, total);
							AppHelper.getService(PreloadProgressListener.class).onProgress(account, i, total);
							Attachment2 attachment = attachments.get(i);
							preloadOne(attachment, failures, flag);
						} catch (PausedException e) {
							logError(e);
							// Stores AppHelper.takeList(attachments, i) for the next run, where i
							// is the attachment that was paused, before the pause propagates.
							remaining = AppHelper.takeList(attachments, i);
							throw e;
						}
					}
				} finally {
					// Runs on a normal end and on a pause or connection error alike, so failures
					// found before the break are still marked invalid.
					if (!failures.isEmpty())
						releaseList(failures);
				}

				attachments = findPreloadCandidates();
			}
		} finally {
			// Once onEmailStarted has been sent, onEmailFinished follows whatever ends the run.
			AppHelper.getService(PreloadProgressListener.class).onEmailFinished(account);
		}
	}

	private void logTask(String format, Object... args) {
		if (Track.isDisabled("Attachments"))
			return;
		Track.me("Attachments", "[XPreloadTaskImap][%s] %s", account, String.format(format, args));
	}

	@Override
	public void preloadAttachments(BreakFlag flag) throws Exception {
		logTask("run()");
		if (!AppHelper.isOnline()) {
			logTask("WiFi is down");
			throw new WifiIsDownException();
		}
		preloadAll(flag);
	}

	@Override
	public void setService(MailOperations service) {
		// Only imapService is set; the inherited service field stays unset for this subclass.
		imapService = service;
	}
}
