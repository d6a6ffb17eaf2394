/*
 * Runs the downloader's never-ending processQueue loop on whichever thread executes it.
 */
package com.elmelia.download;

class DownloadRunner implements Runnable {

	final AttachmentDownloader downloader;

	DownloadRunner(AttachmentDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		downloader.processQueue();
	}

}
