/*
 * Runs a periodic draft save. start schedules a DraftTimerTask on a named Timer that first fires
 * after 50 s and then every 50 s. Each tick fetches the CompletionListener from the ServiceLocator
 * and calls onComplete. stop cancels the Timer and sets a volatile flag, so any tick that checks
 * afterwards does nothing.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.ServiceLocator;

import java.util.Timer;

public class DraftTimer {
	private Timer timer = new Timer(this.getClass().getName());
	private ServiceLocator accountMailbox;

	private volatile boolean cancelled = false;

	public DraftTimer(ServiceLocator accountMailbox) {
		this.accountMailbox = accountMailbox;
	}

	public void start() {
		DraftTimerTask draftTimerTask = new DraftTimerTask(this);

		timer.schedule(draftTimerTask, 50 * 1000, 50 * 1000);
	}

	public void stop() {
		timer.cancel();

		cancelled = true;
	}

	final void onTick() {
		if (!cancelled) {
			CompletionListener saver = accountMailbox.get(CompletionListener.class);
			saver.onComplete();
		}
	}
}
