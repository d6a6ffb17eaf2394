/*
 * Adapts a BindingAdapter to the platform BaseAdapter, passing count, item and id calls straight
 * through.
 */
package com.jalnetor.commons.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BindingListAdapter extends BaseAdapter {
	private BindingAdapter binding;

	public BindingListAdapter(BindingAdapter binding) {
		this.binding = binding;
	}

	@Override
	public int getCount() {
		return binding.getCount();
	}

	@Override
	public Object getItem(int position) {
		return binding.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return binding.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the row binding's view; for a detached binding this is its placeholder.
		return binding.getView(position, convertView, parent).getView();
	}
}
