/*
 * Posted by AttachmentsEventForwarder when an email starts; shows the attachments preload status
 * through the owner's listener.
 */
package com.elmelia.activity.messageslist;

class ShowAttachmentsPreloadingTask implements Runnable {
	final AttachmentsEventForwarder forwarder;

	ShowAttachmentsPreloadingTask(AttachmentsEventForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void run() {
		forwarder.owner.listener.showAttachmentsPreload();
	}
}
