/*
 * Shows an ordered list of rules in a ListView, one numbered row per rule, each with up and down
 * arrows that reorder the rules. Each arrow gets a fresh listener holding that row's position. A
 * click swaps the rule with its neighbour in the list shared with the activity, saves through the
 * activity, and refreshes the view so rows rebind with their new positions. Arrows are hidden
 * where a move is not allowed: at the two ends, on default rules, and just above a trailing
 * default rule.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleUtils;

import java.util.List;

public class RulesAdapter extends BaseAdapter {
    private RulesListActivity activity;
    private List<Rule> rules;
    private LayoutInflater inflater;

    public RulesAdapter(RulesListActivity _activity, List<Rule> _rules) {
        activity = _activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rules = _rules;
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
        // The position serves as the id, so ids follow slots rather than rules and change when
        // rules are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = CollectionUtils.reuseOrInflate(convertView, parent, inflater, R.layout.prefs_rules_list_item);
        TextView text = (TextView) row.findViewById(R.id.text);
        View up = row.findViewById(R.id.up);
        View down = row.findViewById(R.id.down);

        Rule rule = rules.get(position);
        // Rows are numbered from one: the rule at position 0 shows as "1. name".
        text.setText(String.format("%s. %s", position + 1, rule.name));
        text.setEnabled(!rule.isDisabled);

        // Both arrows are made visible first because a recycled row may still carry arrows hidden
        // for an earlier rule.
        setVisible(up, true);
        setVisible(down, true);
        if (isFirst(position))
            setVisible(up, false);
        if (isLast(position))
            setVisible(down, false);
        if (isSecondToLastDefault(position))
            setVisible(down, false);
        if (rule.isDefault) {
            setVisible(up, false);
            setVisible(down, false);
        }

        // The arrows are kept non-focusable so they don't stop the list row itself from taking
        // focus and clicks.
        up.setFocusable(false);
        down.setFocusable(false);
        up.setOnClickListener(new MoveUpListener(this, position));
        down.setOnClickListener(new MoveDownListener(this, position));

        return row;
    }

    /**
     * Moving up does nothing at index 0, and moveDown likewise ignores the last index, although
     * getView already hides those arrows.
     */
    final void moveUp(int index) {
        if (!isFirst(index)) {
            swapRules(index, index - 1);
            notifyDataSetChanged();
        }
    }

    final void moveDown(int index) {
        if (!isLast(index)) {
            swapRules(index, index + 1);
            notifyDataSetChanged();
        }
    }

    private boolean isFirst(int index) {
        return index == 0;
    }

    private boolean isLast(int index) {
        return index + 1 == rules.size();
    }

    // A rule may not move below a default rule that sits at the end of the list.
    private boolean isSecondToLastDefault(int index) {
        // Example: with 5 rules, index 3 is second to last, and its down arrow is hidden when the
        // rule at index 4 is a default rule.
        if (index + 2 == rules.size()) {
            return rules.get(rules.size() - 1).isDefault;
        }

        return false;
    }

    /**
     * Every single swap is saved at once through the activity, so the new order persists after
     * each move.
     */
    private void swapRules(int idx1, int idx2) {
        RuleUtils.swap(rules, idx1, idx2);
        activity.saveRules();
    }

    private void setVisible(View view, boolean visible) {
        // INVISIBLE rather than GONE keeps the arrow's space, so row layout stays the same whether
        // or not an arrow shows.
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);
    }

}
