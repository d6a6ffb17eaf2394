package com.elmelia.second;

/**
 * Hears the progress and the failures of a folder's sync.
 */
public interface ProgressSink {
	void onStatus(String accountName, String folderName, String status);

	void onError(String accountName, String folderName, Exception ex);
}
