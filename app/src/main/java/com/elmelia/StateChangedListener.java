package com.elmelia;

/**
 * Event: a state the home screen shows changed.
 */
public interface StateChangedListener {
	void onStateChanged();
}
