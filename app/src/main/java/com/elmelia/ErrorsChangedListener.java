package com.elmelia;

/**
 * Told when the background errors were added to or cleared.
 */
public interface ErrorsChangedListener {
	void onErrorsChanged();
}
