/*
 * Calls the ActionListener obtained from the EventHandler every 50 seconds on a java.util.Timer
 * thread, with the first call after 50 seconds, until stop cancels the timer. stopped is volatile
 * because the timer thread reads it while stop runs on another thread. A cancelled Timer cannot
 * schedule again, so start after stop throws IllegalStateException.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.EventHandler;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSaveTimer {

	private EventHandler container;
	private volatile boolean stopped;
	private Timer timer;

	public AutoSaveTimer(EventHandler container) {
		this.timer = new Timer(this.getClass().getName());
		this.stopped = false;
		this.container = container;
	}

	private void fireAutoSave() {
		if (!this.stopped) {
			this.container.get(ActionListener.class).onAction();
		}
	}

	public void start() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				AutoSaveTimer.this.fireAutoSave();
			}
		};
		this.timer.schedule(timerTask, 50 * 1000, 50 * 1000);
	}

	public void stop() {
		this.timer.cancel();
		this.stopped = true;
	}

}
