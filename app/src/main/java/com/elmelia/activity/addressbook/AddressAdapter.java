/*
 * Keeps the list it is given in items and draws each entry as one text row. items, originalItems
 * and lock are package-private, and only items is used here; the filter receives this adapter
 * itself, created on the first getFilter call and reused after that.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Address suggestions for a completion field: one text row per address, filtered by
 * AddressSuggestFilter, which may put styled text (the bold match) in place of a plain address.
 */
public class AddressAdapter extends BaseAdapter implements Filterable {
	final Object lock = new Object();
	List<String> items;
	ArrayList<String> originalItems;
	private final LayoutInflater inflater;
	private final int resource;
	private AddressSuggestFilter filter;

	public AddressAdapter(Context context, int resource, List<String> addresses) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		// The caller's list is stored by reference, so getCount and getView read whatever it holds
		// at the time.
		this.items = addresses;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return ((List<?>) items).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; otherwise the layout is inflated without attaching
		// it to the parent.
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		// The row layout must either be a TextView itself or contain one with id
		// android.R.id.text1.
		TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
		Object item = getItem(position);
		// A CharSequence item is set as is, so any styling survives; anything else goes through
		// String.valueOf, so a null entry shows "null".
		text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new AddressSuggestFilter(this);
		return filter;
	}
}
