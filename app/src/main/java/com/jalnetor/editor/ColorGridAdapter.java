/*
 * For each color in a ColorSet, paints a grid cell's color view with that color. It paints the
 * cell's border view a fixed blue when the shared SelectionModel reports that position as
 * selected, and transparent otherwise. Positions are indexes into the colors array and double as
 * item ids. The model is held by reference, and border colors are re-evaluated only when getView
 * runs again for a cell.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnetor.LayoutResources;
import com.jalnetor.IdResources;

public class ColorGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] colors;
	private SelectionModel selectionModel;

	public ColorGridAdapter(Context _context, ColorSet _colorSet, SelectionModel _selectionModel) {
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colors = _colorSet.colors;
		selectionModel = _selectionModel;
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
		ColorGridViewHolder holder = createViewHolder(convertView);

		holder.color.setBackgroundColor(colors[position]);

		// The else branch is needed because a recycled view may still carry a blue border from an
		// earlier position. Without the reset to transparent, an unselected cell could look
		// selected.
		if (selectionModel.isSelected(position)) {
			holder.border.setBackgroundColor(Color.rgb(90, 132, 218));
		} else {
			holder.border.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	private View getOrInflateView(View convertView, ViewGroup parent) {
		return convertView == null ? inflateItemView(parent) : convertView;
	}

	private View inflateItemView(ViewGroup parent) {
		return inflater.inflate(LayoutResources.editor_colors_grid_item, parent, false);
	}

	private ColorGridViewHolder createViewHolder(View convertView) {
		ColorGridViewHolder v = new ColorGridViewHolder();
		// Both views are kept as plain View, since only setBackgroundColor is called on them.
		v.color = convertView.findViewById(IdResources.color);
		v.border = convertView.findViewById(IdResources.border);
		return v;
	}

}
