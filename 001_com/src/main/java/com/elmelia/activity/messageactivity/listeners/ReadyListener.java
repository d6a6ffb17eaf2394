package com.elmelia.activity.messageactivity.listeners;

/**
 * Signals readiness and carries no data.
 */
public interface ReadyListener {
	void onReady();
}
