/*
 * Callback through which ChooserSelection reports the new selected count and asks the chooser's
 * adapter to redraw after pruning groups.
 */
package com.elmelia.db;

public abstract class CountChangeListener {

	private ContactsChooserDialog.ChooserViews views;
	private ContactsAdapter adapter;

	public CountChangeListener(ContactsAdapter adapter, ContactsChooserDialog.ChooserViews views) {
		this.adapter = adapter;
		this.views = views;
	}

	public abstract void onCountChanged(int newCount);

	public void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

}
