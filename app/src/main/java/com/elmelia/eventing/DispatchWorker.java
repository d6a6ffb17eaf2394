/*
 * Worker queue that hands each queued Runnable back to its dispatcher.
 */
package com.elmelia.eventing;

import com.elmelia.drafts.PriorityWorkQueue;

class DispatchWorker extends PriorityWorkQueue<Runnable> {
	final EventDispatcher dispatcher;

	DispatchWorker(EventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	protected void process(Runnable runnable) {
		dispatcher.dispatch(runnable);
	}
}
