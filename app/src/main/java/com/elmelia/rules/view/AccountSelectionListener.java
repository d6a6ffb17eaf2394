/*
 * Reacts to a new account choice in the spinner by reloading the rule list for that account, then
 * telling the list adapter to redraw it.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.AdapterView;

class AccountSelectionListener implements AdapterView.OnItemSelectedListener {

	final RulesListActivity editor;

	AccountSelectionListener(RulesListActivity editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// reloadRules reads the spinner's current position, so it runs before the adapter is
		// notified.
		editor.reloadRules();
		editor.notifyAdapterChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
