package com.elmelia.cleanup;

/**
 * Broadcast of an account's preload: started, count of messages done out of the total, done.
 */
public interface PreloadProgress {
	void onStarted(String accountEmail);

	void onProgress(String accountEmail, int progress, int max);

	void onDone(String accountEmail);
}
