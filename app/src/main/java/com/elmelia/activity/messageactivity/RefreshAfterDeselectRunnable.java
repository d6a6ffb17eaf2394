/*
 * Holds the MessageListListener that posted it and reaches the fragment through that parent rather
 * than keeping its own reference.
 */
package com.elmelia.activity.messageactivity;

/**
 * Posted uncheck step that calls fragment.navigatePreviousByVolume (onVolumeDown).
 */
class RefreshAfterDeselectRunnable implements Runnable {
	final MessageListListener parent;

	RefreshAfterDeselectRunnable(MessageListListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.navigatePreviousByVolume();
	}
}
