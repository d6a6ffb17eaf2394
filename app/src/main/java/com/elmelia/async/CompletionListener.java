package com.elmelia.async;

/**
 * Told once, when everything it waits for has completed; the flag says whether all succeeded.
 */
public interface CompletionListener {
	void onComplete(boolean success);
}
