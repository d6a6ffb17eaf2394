package com.elmelia.activity.messageslist;

/**
 * The list host's configuration (orientation, screen size) changed and its layout was refreshed.
 */
public interface ConfigurationChangedListener {
	void onEvent();
}
