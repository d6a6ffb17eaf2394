/*
 * Reloads the rules list and redraws it each time the account spinner's selection changes.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.AdapterView;

class AccountSelectedListener implements AdapterView.OnItemSelectedListener {

	final RulesListActivity activity;

	AccountSelectedListener(RulesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Refills the shared rule list first, so the adapter redraws from the new contents.
		activity.reloadRules();
		activity.notifyAdapterChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
