/*
 * Runnable that asks the adapter to delete the one blacklist item captured at construction.
 */
package com.elmelia.spam;

class DeleteRunnable implements Runnable {
	final BlacklistAdapter adapter;
	private final SpamBlacklistItem item;

	DeleteRunnable(BlacklistAdapter adapter, SpamBlacklistItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void run() {
		adapter.deleteItem(item);
	}
}
