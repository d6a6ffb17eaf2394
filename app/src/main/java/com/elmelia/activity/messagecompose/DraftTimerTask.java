package com.elmelia.activity.messagecompose;

import java.util.TimerTask;

/**
 * TimerTask that forwards each run to its DraftTimer's onTick on the timer thread.
 */
class DraftTimerTask extends TimerTask {
	final DraftTimer owner;

	DraftTimerTask(DraftTimer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onTick();
	}
}
