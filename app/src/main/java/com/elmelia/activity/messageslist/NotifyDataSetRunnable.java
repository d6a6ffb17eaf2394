/*
 * Runnable posted by DataSetListener that calls notifyDataSetChanged on the adapter behind that
 * listener.
 */
package com.elmelia.activity.messageslist;

class NotifyDataSetRunnable implements Runnable {

	final DataSetListener owner;

	NotifyDataSetRunnable(DataSetListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.notifyDataSetChanged();
	}
}
