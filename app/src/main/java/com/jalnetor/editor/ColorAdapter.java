/*
 * Supplies one grid cell per int in a ColorSet's colors array, painting each cell's background
 * with that color value. getView reuses a recycled view when it is given one, otherwise inflates
 * the grid item layout, then looks up its color TextView and fills it. A position indexes colors
 * directly and also serves as the item id.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.LayoutResources;
import com.jalnetor.IdResources;

public class ColorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds the ColorSet's own array reference; the assignment makes no copy.
	 */
	private int[] colors;

	public ColorAdapter(Context _context, ColorSet _colorSet) {
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colors = _colorSet.colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = getOrInflateView(convertView, parent);
		// The holder is built anew on every call through findViewById, so nothing is stored on the
		// view between calls.
		ColorViewHolder holder = createViewHolder(convertView);

		holder.text.setBackgroundColor(colors[position]);
		// Every cell gets the same fixed label; only the background differs from cell to cell.
		holder.text.setText("a");

		return convertView;
	}

	private View getOrInflateView(View convertView, ViewGroup parent) {
		return convertView == null ? inflateItemView(parent) : convertView;
	}

	private View inflateItemView(ViewGroup parent) {
		return inflater.inflate(LayoutResources.editor_colors_grid_item, parent, false);
	}

	private ColorViewHolder createViewHolder(View convertView) {
		ColorViewHolder v = new ColorViewHolder();
		v.text = (TextView) convertView.findViewById(IdResources.color);
		return v;
	}

}
