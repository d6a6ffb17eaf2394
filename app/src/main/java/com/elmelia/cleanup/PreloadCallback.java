package com.elmelia.cleanup;

/**
 * Hears a preload or cleanup task: progress as it goes, then its final status.
 */
public interface PreloadCallback {
	void onProgress(int processed, int total);

	void onLoaded(TaskStatus status);
}
