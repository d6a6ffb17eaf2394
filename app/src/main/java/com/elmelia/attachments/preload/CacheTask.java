/*
 * Base for preload tasks, which run through execute with a pause condition. Subclasses share the
 * retention cutoff and the progress factory. createProgress builds a CopyProgressListener that
 * reports download progress through the EventDispatcher. The byte counter starts at the
 * destination file's current length, so bytes already on disk count as loaded.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.holders.Holder;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;

import java.io.File;
import java.util.Date;

public abstract class CacheTask {
	protected MailOperations mailService;
	/**
	 * Read by CopyProgressListener through its owner to dispatch download progress events.
	 */
	protected EventDispatcher log = ServiceLocator.get(EventDispatcher.class);

	public void setMailService(MailOperations mailService) {
		this.mailService = mailService;
	}

	public abstract void execute(Condition condition) throws Exception;

	protected Date getCutoffDate() {
		return DateUtils2.daysAgo(Preferences.loadCopy().attachmentsDaysToKeep);
	}

	protected OnCopyProgress createProgress(Attachment2 item, File destination) {
		Holder<Long> loadedBytes = new Holder<>(destination.length());
		int totalBytes = item.length;
		// Progress is reported about every percent of the expected size; -1 means the size is unknown.
		int reportStepBytes = totalBytes == -1 ? 0 : totalBytes / 100;
		// The first report fires one step past the bytes already present; e.g. item.length 50000
		// and an empty file give a step of 500 and a first report at 500 bytes, while an unknown
		// or under-100-byte size gives step 0, so every call reports.
		Holder<Long> nextReportBytes = new Holder<>(loadedBytes.value + reportStepBytes);
		OnCopyProgress progress = new CopyProgressListener(this, item, loadedBytes, totalBytes, nextReportBytes, reportStepBytes);
		// Adds nothing, but with step 0 the loaded count already meets the threshold, so an
		// immediate report is dispatched.
		progress.onProgress(0);
		return progress;
	}
}
