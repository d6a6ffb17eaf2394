/*
 * Posted work item that makes the listener's accounts adapter redraw all of its rows.
 */
package com.elmelia.activity.home;

class AdapterRefreshRunnable implements Runnable {
	final AdapterRefreshListener listener;

	AdapterRefreshRunnable(AdapterRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adapter.notifyDataSetChanged();
	}
}
