package com.elmelia.activity.messageactivity.listeners;

/**
 * Signals a change and carries no data.
 */
public interface ReadyListener {
	void onChanged();
}
