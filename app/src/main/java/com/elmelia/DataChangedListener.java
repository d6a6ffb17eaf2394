package com.elmelia;

/**
 * Event: the data behind a list changed.
 */
public interface DataChangedListener {
	void onDataChanged();
}
