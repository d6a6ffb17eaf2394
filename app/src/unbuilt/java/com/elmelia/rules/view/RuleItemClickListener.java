/*
 * On a tap, looks up the rule at the tapped position through the list adapter and opens
 * RuleEditorActivity for it, passing whatever getActivity returns as the launching activity.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.AdapterView;

import com.elmelia.rules.Rule;

class RuleItemClickListener implements AdapterView.OnItemClickListener {

	final RulesListActivity editor;

	RuleItemClickListener(RulesListActivity editor) {
		this.editor = editor;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Rule rule = editor.getRuleAt(position);
		RuleEditorActivity.start(editor.getActivity(), rule);
	}
}
