package com.elmelia.attachments.preload;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.attachments.AttachmentEvents;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailOperations;

import java.io.File;
import java.util.Date;

/**
 * Base for per-account attachment preloading. Subclasses do the work in preloadAttachments and receive their
 * mail connection through setService. The preload request runs it as its CacheTask operation.
 */
public abstract class PreloadTask extends CacheTask {
	protected EventBus log = ServiceLocator.getService(EventBus.class);
	protected MailOperations service;

	public abstract void preloadAttachments(BreakFlag flag) throws Exception;

	/**
	 * Hands the mail service given through setMailService on, and stops when the request's
	 * condition (none: never) holds.
	 */
	@Override
	public void execute(final Condition condition) throws Exception {
		setService(mailService);
		preloadAttachments(new BreakFlag() {
			@Override
			public boolean isBreak() {
				return condition != null && condition.check();
			}
		});
	}

	public void setService(MailOperations service) {
		this.service = service;
	}

	private static void logTask(String format, Object... args) {
		if (Track.isDisabled("Attachments"))
			return;
		format = "[XPreloadTask] " + format;
		Track.me("Attachments", format, args);
	}

	/**
	 * Counting starts at the file's current length, so bytes already on disk count as done. An
	 * event is raised each time the total reaches the next threshold, which then moves up by one
	 * step.
	 */
	protected OnCopyProgress createProgress(Attachment2 tempAttachment, File tempFile) {
		final Attachment2 attachment = tempAttachment;
		final int index = tempAttachment.index;
		final File file = tempFile;

		Long size = file.length();
		final ValueHolder<Long> done = new ValueHolder<Long>(size);

		// One step is a hundredth of index, so index 5000 gives 50. Index -1, or any index below
		// 100, gives 0, and then every call reports.
		final int reportStep = index == -1 ? 0 : index / 100;

		final ValueHolder<Long> nextReport = new ValueHolder<Long>(done.value + reportStep);

		OnCopyProgress progress = new OnCopyProgress() {
			@Override
			public void onProgress(int e) {
				logTask("onProgress, %s, %s of %s", attachment.fileName, done.value, index);

				done.value += e;
				if (done.value >= nextReport.value) {
					nextReport.value += reportStep;

					log.get(AttachmentEvents.class).onProgress(attachment, done.value, index);
				}
			}
		};

		// Report the bytes already present in the file.
		progress.onProgress(0);
		return progress;
	}

	/**
	 * Cut-off lies attachmentsDaysToKeep days before now.
	 */
	protected Date getOldestKeptDate() {
		Preferences preferences = Preferences.get();
		int daysToKeep = preferences.attachmentsDaysToKeep;
		return DateUtils.certainDaysEarlier(daysToKeep);
	}
}
