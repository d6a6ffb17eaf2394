/*
 * Feeds a single-choice account list. Each row shows the account's display name, or its name when
 * the display name is null or empty. Rows whose account name appears in WidgetViewManager's view
 * names for the widget type are tinted. The base ArrayAdapter gets an empty array, so the row
 * count and row text come from the overridden getCount and getItem, which read labels.
 * bindAccounts must run before the list asks for rows.
 */
package com.elmelia.widget.view.UI.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter {
    private final WidgetType prefs;
    private String[] labels;
    private boolean[] selected;

    public AccountListAdapter(Context context, WidgetType prefs) {
        super(context, android.R.layout.simple_list_item_single_choice, new String[0]);
        this.prefs = prefs;
    }

    public void bindAccounts(ListView view, List<WidgetAccount> accounts) {
        populate(accounts);
        view.setAdapter(this);
    }

    /**
     * labels and selected are parallel arrays in the order of accounts. i advances inside each
     * label assignment, so both arrays use the same index for each account.
     */
    private void populate(List<WidgetAccount> accounts) {
        labels = new String[accounts.size()];
        selected = new boolean[accounts.size()];
        int i = 0;
        List<String> viewNames = WidgetViewManager.getViewNames(prefs);
        for (WidgetAccount account : accounts) {
            // The match is on account.name, not on the displayed label.
            selected[i] = viewNames.contains(account.name);

            if (StringUtils.isNullOrEmpty(account.displayName)) {
                labels[i++] = account.name;
            } else {
                labels[i++] = account.displayName;
            }
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    public String getLabel(int position) {
        return labels[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class builds the single-choice row and fills its text through getItem. The
        // background is always set in either branch, because a recycled convertView may still
        // carry the tint of another row.
        View view = super.getView(position, convertView, parent);
        if (selected[position]) {
            view.setBackgroundColor(0x1133B6E3);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

}
