package com.jalnetor.commons;

/**
 * Event sent by ActivityRestarter.requestRestart to every subscribed activity.
 */
public interface RestartRequest {
	void onRestartRequested();
}
