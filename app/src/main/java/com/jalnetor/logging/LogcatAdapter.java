/*
 * Feeds a list of log lines to an Android list view, showing each line in the text view of an
 * inflated logcat_line row. The list is held by reference, not copied.
 */
package com.jalnetor.logging;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.R;

import java.util.List;

public class LogcatAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> items;

	public LogcatAdapter(Activity activity, List<String> items) {
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the line; the text is reached only through items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = recycleOrInflate(view, parent);
		// A new holder is built on every call, so the text view is looked up again even for a
		// recycled row.
		ViewHolder holder = createHolder(view);
		holder.textView.setText(items.get(position));
		return view;
	}

	private View recycleOrInflate(View view, ViewGroup parent) {
		if (view != null)
			return view;
		return inflater.inflate(R.layout.logcat_line, parent, false);
	}

	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) view.findViewById(R.id.text);
		return holder;
	}

	private static class ViewHolder {
		public TextView textView;
	}

}
