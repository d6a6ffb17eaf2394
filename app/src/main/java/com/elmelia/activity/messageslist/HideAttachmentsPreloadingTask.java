/*
 * Posted by AttachmentsEventForwarder when an email finishes; clears the attachments preload
 * status through the owner's listener.
 */
package com.elmelia.activity.messageslist;

class HideAttachmentsPreloadingTask implements Runnable {
	final AttachmentsEventForwarder forwarder;

	HideAttachmentsPreloadingTask(AttachmentsEventForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void run() {
		forwarder.owner.listener.clearAttachmentsPreload();
	}
}
