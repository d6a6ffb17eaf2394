package com.elmelia.async;

/**
 * Handed to a piece of work that reports, once, that it has finished.
 */
public interface CompletionSignal {
	void onComplete(boolean success);
}
