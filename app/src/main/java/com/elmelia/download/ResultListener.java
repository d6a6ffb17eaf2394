/*
 * Receives the results that DownloadQueue reports on completion or cancellation.
 */
package com.elmelia.download;

public interface ResultListener {
	void onResult(DownloadResult result);
}
