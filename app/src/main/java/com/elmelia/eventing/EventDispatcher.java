/*
 * Runs posted Runnables on a DispatchWorker queue started in the constructor, logging any
 * exception so that it never reaches the queue.
 */
package com.elmelia.eventing;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.drafts.PriorityWorkQueue;

public class EventDispatcher {

	private PriorityWorkQueue<Runnable> queue;

	public EventDispatcher() {
		queue = new DispatchWorker(this);
		queue.start();
	}

	public void post(Runnable runnable) {
		queue.enqueue(runnable);
	}

	protected void dispatch(Runnable runnable) {
		try {
			runnable.run();
		} catch (Exception e) {
			Track.it(e);
		}
	}
}
