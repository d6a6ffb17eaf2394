package com.elmelia.activity.messageactivity;

/**
 * Posted check step that calls fragment.navigateNextByVolume (onVolumeUp).
 */
class RefreshAfterSelectRunnable implements Runnable {
	final MessageListListener parent;

	RefreshAfterSelectRunnable(MessageListListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.navigateNextByVolume();
	}
}
