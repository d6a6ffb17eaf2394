/*
 * Refreshes the contacts adapter and writes a count, as plain decimal text, onto the chooser's
 * filter button.
 */
package com.elmelia.search;

public class AdapterUpdater {

	private ContactsAdapter adapter;
	private ChooserViews counter;

	public AdapterUpdater(ContactsAdapter adapter, ChooserViews counter) {
		this.adapter = adapter;
		this.counter = counter;

	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public void showCount(int count) {
		counter.filterButton.setText(String.format("%s", count));
	}

}
