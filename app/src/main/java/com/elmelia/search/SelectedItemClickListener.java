/*
 * Forwards item clicks from the dialog's list to SelectedItemsActivity.onListItemClick. It passes
 * the dialog's own list view and the row id, which is the contact's sortOrder.
 */
package com.elmelia.search;

import android.view.View;
import android.widget.AdapterView;

class SelectedItemClickListener implements AdapterView.OnItemClickListener {
	final SelectedItemsActivity activity;

	SelectedItemClickListener(SelectedItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onListItemClick(activity.views.list, view, position, id);
	}
}
