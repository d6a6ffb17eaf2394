/*
 * Worker body that hands its thread to ThumbnailQueue.runLoop, which does not return normally.
 */
package com.elmelia.search;

class QueueRunner implements Runnable {

	final ThumbnailQueue owner;

	QueueRunner(ThumbnailQueue owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runLoop();
	}

}
