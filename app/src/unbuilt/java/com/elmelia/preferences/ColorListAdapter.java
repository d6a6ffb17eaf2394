/*
 * Backs a color choice list. An optional default entry with value 0 comes first, then red, yellow,
 * green, blue, magenta and cyan in that order, each labeled through ColorNames. getItem returns
 * the color as an Integer, or null for the default entry. getView sets only the label.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;

public class ColorListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<StringIntPair> entries = new ArrayList<StringIntPair>();

	public ColorListAdapter(Context ctx, boolean allowDefault) {
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (allowDefault) {
			// Added first, so with allowDefault position 0 is the default and red sits at position
			// 1; without it, red is at 0.
			entries.add(createEntry(0));
		}

		entries.add(createEntry(Color.RED));
		entries.add(createEntry(Color.YELLOW));
		entries.add(createEntry(Color.GREEN));
		entries.add(createEntry(Color.BLUE));
		entries.add(createEntry(Color.MAGENTA));
		entries.add(createEntry(Color.CYAN));
	}

	private StringIntPair createEntry(int color) {
		String name = ColorNames.colorName(color);
		return new StringIntPair(name, color);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		int value = entries.get(position).value;
		// 0 is returned as null so callers can tell the default entry apart from a real color.
		if (value == 0) {
			return null;
		} else {
			return value;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = MailUtils.inflateIfNeeded(convertView, parent, inflater, LayoutIds.colors_list_item);

		RadioButton textView = (RadioButton) convertView.findViewById(ViewIds.color_name);
		textView.setText(entries.get(position).name);

		return convertView;
	}
}
