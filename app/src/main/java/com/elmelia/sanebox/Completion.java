package com.elmelia.sanebox;

/**
 * Callback with no arguments and no result.
 */
public interface Completion {
	void complete();
}
