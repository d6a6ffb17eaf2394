package com.elmelia.cleanup;

/**
 * Content cleanup as the screens and the timer ask for it: open runs one now, reporting to the
 * callback; close leaves it to the background.
 */
public interface PreloadSession {
	CancelableTask open(PreloadCallback callback);

	void close();
}
