package com.elmelia.mail;

/**
 * Told when a queued upload of a sent message has finished or failed.
 */
public interface UploadListener {
	void onUploaded();

	void onFailed();
}
