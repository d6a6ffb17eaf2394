/*
 * Refreshes the fragment's host state through CommonHelper, reached via the listener's owner.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.codecs.CommonHelper;

class FolderChangeRunnable implements Runnable {
	final FolderChangeListener owner;

	FolderChangeRunnable(FolderChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CommonHelper.refreshHost(owner.owner.hostState);
	}
}
