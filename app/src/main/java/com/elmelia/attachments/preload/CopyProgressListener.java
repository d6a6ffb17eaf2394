/*
 * Copy callback that adds each read to a shared byte counter. Whenever the counter reaches the
 * next threshold, it advances that threshold by one step and dispatches onDownloadProgress for the
 * item.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.elmelia.attachments2.DownloadProgressListener;
import com.elmelia.holders.Holder;
import com.elmelia.models.Attachment2;

class CopyProgressListener implements OnCopyProgress {
	private final Attachment2 item;
	private final Holder<Long> loadedBytes;
	private final int totalBytes;
	private final Holder<Long> nextReportBytes;
	private final int reportStepBytes;
	final CacheTask owner;

	CopyProgressListener(CacheTask owner, Attachment2 item, Holder<Long> loadedBytes, int totalBytes,
			Holder<Long> nextReportBytes, int reportStepBytes) {
		this.owner = owner;
		this.item = item;
		this.loadedBytes = loadedBytes;
		this.totalBytes = totalBytes;
		this.nextReportBytes = nextReportBytes;
		this.reportStepBytes = reportStepBytes;
	}

	@Override
	public void onProgress(int readBytes) {
		// The trace shows the count before this read is added.
		Track.me("Download", "onProgress, %s, %s of %s", item.fileName, loadedBytes.value, totalBytes);
		loadedBytes.value = Long.valueOf(loadedBytes.value.longValue() + readBytes);

		// The threshold moves only one step per call; e.g. step 500 and a read taking the count
		// from 0 to 1600 gives one report and a threshold of 1000, so the next call reports again.
		if (loadedBytes.value.longValue() >= nextReportBytes.value.longValue()) {
			nextReportBytes.value = Long.valueOf(nextReportBytes.value.longValue() + reportStepBytes);

			DownloadProgressListener listener = owner.log.dispatch(DownloadProgressListener.class);
			listener.onDownloadProgress(item, loadedBytes.value.longValue(), totalBytes);
		}
	}
}
