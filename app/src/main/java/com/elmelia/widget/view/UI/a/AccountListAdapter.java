/*
 * Shows one single-choice row per account. Each row is labelled with the account's name, or with
 * its email when the name is null or empty. Rows whose email is already among the current view
 * names for the widget type get a tinted background. ArrayAdapter's own empty backing array is
 * bypassed: getCount, getItem and getLabel read labels instead, so row positions follow the order
 * of the accounts list. bindTo must run before the list draws, since labels and checked stay null
 * until loadItems fills them.
 */
package com.elmelia.widget.view.UI.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.manager.WidgetViewManager;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter<Object> {

    private final WidgetType widgetType;

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    public AccountListAdapter(Context ctx, WidgetType widgetType) {
        super(ctx, android.R.layout.simple_list_item_single_choice, new String[0]);
        this.widgetType = widgetType;
    }

    private String[] labels;
    private boolean[] checked;

    public void bindTo(ListView view, List<WidgetAccount> accounts) {
        loadItems(accounts);
        view.setAdapter(this);
    }

    private void loadItems(List<WidgetAccount> accounts) {
        labels = new String[accounts.size()];
        checked = new boolean[accounts.size()];

        List<String> curIds = WidgetViewManager.getViewNames(widgetType);

        int i = 0;
        for (WidgetAccount account : accounts) {
            // Accounts are matched to existing widget views by email, not by display label.
            checked[i] = curIds.contains(account.email);
            if (StringUtils.isNullOrEmpty(account.name)) {
                labels[i++] = account.email;
            } else {
                labels[i++] = account.name;
            }
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    public String getLabel(int position) {
        return labels[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View container = super.getView(position, convertView, parent);

        if (checked[position]) {
            // Rows are recycled, so both branches set the background; otherwise a reused row could
            // keep a stale tint.
            container.setBackgroundColor(0x1133b6e3);
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
        }

        return container;
    }
}
