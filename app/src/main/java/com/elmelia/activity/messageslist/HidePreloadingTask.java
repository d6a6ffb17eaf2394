/*
 * Posted by RelevantEventForwarder when preloading is done; clears the preload status through the
 * owner's listener.
 */
package com.elmelia.activity.messageslist;

class HidePreloadingTask implements Runnable {
	final RelevantEventForwarder forwarder;

	HidePreloadingTask(RelevantEventForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void run() {
		forwarder.owner.listener.clearPreload();
	}
}
