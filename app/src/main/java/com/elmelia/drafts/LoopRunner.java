/*
 * Runs a SignalLoop's runLoop on the thread TaskRunner starts.
 */
package com.elmelia.drafts;

class LoopRunner implements Runnable {
	private final SignalLoop owner;

	LoopRunner(SignalLoop owner_) {
		owner = owner_;
	}

	@Override
	public void run() {
		owner.runLoop();
	}
}
