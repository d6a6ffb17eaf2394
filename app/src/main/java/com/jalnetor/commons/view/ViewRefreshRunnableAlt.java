/*
 * Runnable that calls refresh() on its constructor's Refreshable host whenever it runs.
 */
package com.jalnetor.commons.view;

import com.elmelia.activity.messageslist.Refreshable;

class ViewRefreshRunnableAlt implements Runnable {
	final Refreshable host;

	ViewRefreshRunnableAlt(Refreshable host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.refresh();
	}
}
