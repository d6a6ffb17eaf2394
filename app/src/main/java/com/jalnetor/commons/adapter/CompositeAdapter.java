/*
 * A BaseAdapter that hands every list call to an AdapterList of views and adapters. It re-raises
 * change and invalidation events from the adapters it holds, so the hosting list refreshes when
 * any of them changes.
 */
package com.jalnetor.commons.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CompositeAdapter extends BaseAdapter {
	public AdapterList adapters = new AdapterList();
	/**
	 * Shared by every child adapter; each callback re-fires the same event on the composite.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		public void onChanged() {
			CompositeAdapter.this.notifyDataSetChanged();
		};

		public void onInvalidated() {
			CompositeAdapter.this.notifyDataSetInvalidated();
		};
	};

	public void addView(View view) {
		adapters.addView(view);
	}

	/**
	 * Registering the observer makes a child's data change refresh the whole list. Sections added
	 * by addView, or added straight through the public adapters field, never notify.
	 */
	public void addAdapter(BaseAdapter adapter) {
		adapters.addAdapter(adapter);
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapters.countItems();
	}

	@Override
	public Object getItem(int position) {
		return adapters.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapters.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapters.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapters.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapters.getViewTypeCount();
	}
}
