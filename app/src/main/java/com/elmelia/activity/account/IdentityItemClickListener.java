/*
 * Opens the tapped identity by its list position. The row id is ignored, though the adapter makes
 * it equal the position.
 */
package com.elmelia.activity.account;

import android.view.View;
import android.widget.AdapterView;

class IdentityItemClickListener implements AdapterView.OnItemClickListener {
	final IdentitiesListActivity activity;

	IdentityItemClickListener(IdentitiesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		activity.openIdentity(position);
	}

}
