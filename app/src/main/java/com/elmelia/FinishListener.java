package com.elmelia;

/**
 * Told that the folder being tracked changed.
 */
public interface FinishListener {
	void onEvent();
}
