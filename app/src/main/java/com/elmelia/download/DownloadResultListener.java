/*
 * Event contract through which AttachmentDownloaderQueue publishes each DownloadResult.
 */
package com.elmelia.download;

public interface DownloadResultListener {
	void onResult(DownloadResult result);
}
