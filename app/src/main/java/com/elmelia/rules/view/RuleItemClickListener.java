/*
 * Opens the rule editor for the clicked row, fetching the rule from the adapter by row index; the
 * row id is not used.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.AdapterView;

import com.elmelia.rules.Rule;

class RuleItemClickListener implements AdapterView.OnItemClickListener {

	final RulesListActivity activity;

	RuleItemClickListener(RulesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Rule r = activity.getRule(index);
		RuleEditorActivity.open(
				activity.getContext(),
				r);
	}

}
