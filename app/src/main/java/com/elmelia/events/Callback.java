package com.elmelia.events;

/**
 * Is told that something it listens to has changed.
 */
public interface Callback {
	void onChanged();
}
