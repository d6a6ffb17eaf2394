/*
 * Gives an activity a ListView found by the standard android.R.id.list id, plus an optional empty
 * view, looked up again whenever the content changes. setContentView must run before
 * setListAdapter, because listView stays null until then. A layout without the list id makes
 * onContentChanged throw.
 */
package com.elmelia.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MyListActivity extends MdActivity {

	private ListView listView;
	private ListAdapter adapter;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(android.R.id.empty);
		listView = (ListView) findViewById(android.R.id.list);
		if (listView == null) {
			throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
		}
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setListAdapter(ListAdapter adapter) {
		synchronized (this) {
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}
}
