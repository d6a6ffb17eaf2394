/*
 * List adapter over two parallel lists. Each row shows the string form of a name, while getItem
 * returns the value at the same position. Row views are inflated from one layout resource, and a
 * convert view passed in is reused.
 */
package com.elmelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class NameValueAdapter extends BaseAdapter {
	private List<?> names;
	private List<?> values;

	private int layoutResource;
	private LayoutInflater inflater;

	public NameValueAdapter(Context context, List<?> names, List<?> values, int layoutResource) {
		// The sizes must match at construction. Both lists are kept by reference, so later changes
		// to either list are not checked.
		if (names.size() != values.size()) {
			throw new RuntimeException("Count of names and values should match.");
		}
		this.names = names;
		this.values = values;
		this.layoutResource = layoutResource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same ID, -1.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = obtainView(convertView, parent);

		// The layout's root view must be a TextView, or this cast throws ClassCastException.
		TextView textView = (TextView) view;

		Object object = names.get(position);
		CharSequence text = CommonHelpers.stringOf(object);
		textView.setText(text);
		return view;
	}

	private View obtainView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			return inflater.inflate(layoutResource, parent, false);
		}

		return convertView;
	}
}
