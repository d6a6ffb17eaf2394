/*
 * Toggles Android method tracing on each run, using the static sBusy field as its on/off state: it
 * stops tracing when set, otherwise starts a trace named MD.
 */
package com.elmelia.activity.messageslist;

import android.os.Debug;

class ToggleTracingRunnable implements Runnable {
	final MessagesListFragment owner;

	ToggleTracingRunnable(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (MessagesListFragment.sBusy) {
			Debug.stopMethodTracing();
			System.out.println("stopMethodTracing()");
		} else {
			Debug.startMethodTracing("MD");
			System.out.println("startMethodTracing(MD)");
		}
		// The flag flips after the call, so the next run does the opposite.
		MessagesListFragment.sBusy = !MessagesListFragment.sBusy;
	}
}
