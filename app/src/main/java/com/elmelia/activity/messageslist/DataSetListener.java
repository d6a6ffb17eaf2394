/*
 * Turns a refresh event into a notifyDataSetChanged call on the adapter, posted through the
 * adapter's runOnUiThread via NotifyDataSetRunnable.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.RefreshEvent;

class DataSetListener implements RefreshEvent {

	final MessagesListAdapter owner;

	DataSetListener(MessagesListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.runOnUiThread(
			new NotifyDataSetRunnable(this));
	}
}
