/*
 * Binds the activity's rule list to rows showing a numbered name and up and down arrows for
 * reordering. The list is the same object RulesListActivity clears and refills, so the adapter
 * keeps no copy of its own. An arrow click swaps two rules' priorities, has the activity reload
 * the shared list, then redraws. A row flagged default shows no arrows, and when the last rule is
 * the default, the row above it shows no down arrow.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.codecs.CommonHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleUtils;

import java.util.List;

public class RulesAdapter extends BaseAdapter {

	private List<Rule> rules;
	private RulesListActivity activity;

	private LayoutInflater inflater;

	public RulesAdapter(RulesListActivity activity, List<Rule> rules) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rules = rules;
	}

	@Override
	public int getCount() {
		return rules.size();
	}

	@Override
	public Object getItem(int position) {
		return rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids change when rules are reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = CommonHelper.inflate(view, parent, inflater, LayoutIds.prefs_rules_list_item);

		TextView title = (TextView) view.findViewById(ViewIds.text);
		View up = view.findViewById(ViewIds.up);
		View down = view.findViewById(ViewIds.down);

		Rule r = rules.get(position);

		// Positions start at zero, so the first row reads "1. " followed by the name.
		title.setText(String.format("%s. %s", position + 1, r.name));
		title.setEnabled(!r.isDisabled);

		// Rows are recycled, so both arrows go back to visible before the hiding checks below.
		setVisible(up, true);
		setVisible(down, true);

		if (isFirst(position)) {
			setVisible(up, false);
		}
		if (isLast(position)) {
			setVisible(down, false);
		}
		if (isBeforeDefault(position)) {
			setVisible(down, false);
		}
		if (r.isDefault) {
			setVisible(up, false);
			setVisible(down, false);
		}

		// Unfocusable arrows let the row itself keep getting item clicks.
		up.setFocusable(false);
		down.setFocusable(false);

		up.setOnClickListener(new MoveUpListener(this, position));
		down.setOnClickListener(new MoveDownListener(this, position));

		return view;
	}

	final void moveUp(int position) {
		if (!isFirst(position)) {
			swapRules(position, position - 1);
			notifyDataSetChanged();
		}
	}

	final void moveDown(int position) {
		if (!isLast(position)) {
			swapRules(position, position + 1);
			notifyDataSetChanged();
		}
	}

	private boolean isFirst(int position) {
		return position == 0;
	}

	private boolean isLast(int position) {
		return position + 1 == rules.size();
	}

	private boolean isBeforeDefault(int position) {
		// Example: with 5 rules, position 3 is second to last and is checked against the rule at
		// index 4.
		if (position + 2 == rules.size()) {
			Rule lastRule = rules.get(rules.size() - 1);
			return lastRule.isDefault;
		}

		return false;
	}

	private void swapRules(int i, int j) {
		RuleUtils.swapPriorities(rules, i, j);
		activity.onRulesChanged();
	}

	/**
	 * INVISIBLE rather than GONE keeps the arrow's space, so row text stays aligned.
	 */
	private void setVisible(View view, boolean isVisible) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
