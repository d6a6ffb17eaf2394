package com.elmelia.threading.runners;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs submitted tasks through a Handler on a thread of its own, so a caller may block until one
 * has run without holding up that thread.
 */
public class HandlerTaskRunner implements TaskRunner {
	private final Handler handler;

	public HandlerTaskRunner() {
		HandlerThread thread = new HandlerThread(getClass().getSimpleName());
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public void submit(Runnable task) {
		handler.post(task);
	}
}
