/*
 * Posted by RelevantEventForwarder when preloading starts; shows the preload status through the
 * owner's listener.
 */
package com.elmelia.activity.messageslist;

class ShowPreloadingTask implements Runnable {
	final RelevantEventForwarder forwarder;

	ShowPreloadingTask(RelevantEventForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void run() {
		forwarder.owner.listener.showPreload();
	}
}
