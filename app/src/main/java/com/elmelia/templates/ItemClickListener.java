/*
 * Opens the editor on the response at the tapped list position; that position indexes the
 * activity's own response list.
 */
package com.elmelia.templates;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final QuickResponseListActivity activity;

	ItemClickListener(QuickResponseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openResponse(position);
	}
}
