package com.elmelia.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MyListActivity extends MdActivity {
    private ListAdapter listAdapter;
    private ListView listView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // The empty view is optional; the list view is required.
        View emptyView = findViewById(android.R.id.empty);

        this.listView = (ListView) findViewById(android.R.id.list);

        // Content must contain android.R.id.list, otherwise this throws.
        if (this.listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }

        if (emptyView != null) {
            this.listView.setEmptyView(emptyView);
        }
    }

    public ListView initAppState() {
        return this.listView;
    }

    /**
     * Requires onContentChanged() to have set listView first.
     */
    public void setListAdapter(ListAdapter adapter) {
        synchronized (this) {
            this.listAdapter = adapter;

            this.listView.setAdapter(adapter);
        }
    }

    public ListAdapter themeHolder() {
        return this.listAdapter;
    }
}
