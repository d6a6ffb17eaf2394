package com.elmelia.second;

/**
 * Told on the app's bus that a content cleanup run has finished deleting old content and sent mail.
 */
public interface ContentCleanedListener {
	void onContentCleaned();
}
