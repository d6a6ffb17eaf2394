package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap on a list row to the controller by position alone; the tapped view and row id are
 * not used.
 */
class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final PreferenceListController controller;

	PreferenceItemClickListener(PreferenceListController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.controller.onItemClicked(position);
	}
}
