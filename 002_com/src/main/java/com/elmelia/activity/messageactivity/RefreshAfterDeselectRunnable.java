package com.elmelia.activity.messageactivity;

/**
 * Posted uncheck step that calls fragment.onVolumeDown.
 */
class RefreshAfterDeselectRunnable implements Runnable {
	final MessageListListener parent;

	RefreshAfterDeselectRunnable(MessageListListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.onVolumeDown();
	}
}
