/*
 * ArrayAdapter that can recolor the text of every row it builds. setTextColor stores a color, and
 * getView applies it to the row's TextView after the base adapter has filled it. A stored 0 leaves
 * rows untouched.
 */
package com.elmelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ColoredArrayAdapter<T> extends ArrayAdapter<T> {
	/**
	 * 0 means the whole row view is the TextView; any other value is the id looked up inside the
	 * row.
	 */
	private int textViewId;
	private int textColor;

	public ColoredArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		textViewId = textViewResourceId;
	}

	public ColoredArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
		textViewId = textViewResourceId;
	}

	/**
	 * The int named textViewResourceId goes to the base class as the layout resource; tv is the
	 * text view id inside that layout and is kept for lookup.
	 */
	public ColoredArrayAdapter(Context context, int textViewResourceId, int tv) {
		super(context, textViewResourceId, tv);
		textViewId = tv;
	}

	public ColoredArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		textViewId = 0;
	}

	public ColoredArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
		textViewId = 0;
	}

	public ColoredArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		textViewId = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// Zero counts as unset, so a color value of 0 is never applied.
		if (textColor != 0) {
			getTextView(v).setTextColor(textColor);
		}

		return v;
	}

	private TextView getTextView(View v) {
		if (textViewId == 0) {
			return (TextView) v;
		} else {
			return (TextView) v.findViewById(textViewId);
		}
	}

	/**
	 * The value is handed straight to TextView.setTextColor, so it acts as a color value and is
	 * not resolved as a resource id.
	 */
	public void setTextColor(int resourceId) {
		textColor = resourceId;
	}
}
