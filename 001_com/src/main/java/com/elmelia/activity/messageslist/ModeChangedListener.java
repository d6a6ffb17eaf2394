package com.elmelia.activity.messageslist;

/**
 * The list switched between normal and selection mode.
 */
public interface ModeChangedListener {
	void onModeChanged();
}
