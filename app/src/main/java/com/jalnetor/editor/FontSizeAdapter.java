/*
 * Offers a fixed list of eleven font sizes, from 11 to 36, as grid cells. Each cell's label is the
 * number itself, drawn at that size in dip. A cell's border is painted blue if the shared
 * SelectionModel marks its position as selected, else transparent, so the adapter position is the
 * selection index. A dialog can read the chosen FontSizeItem back through getItem.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.IdResources;
import com.jalnetor.LayoutResources;

import java.util.ArrayList;
import java.util.List;

public class FontSizeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SelectionModel selectionModel;
	private List<FontSizeItem> items;

	public FontSizeAdapter(Context _context, SelectionModel _selectionModel) {
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectionModel = _selectionModel;

		// The order of these calls fixes the positions: index 0 is 11 and index 10 is 36. Those
		// indexes are what the SelectionModel stores.
		items = new ArrayList<FontSizeItem>();
		items.add(createItem(11));
		items.add(createItem(12));
		items.add(createItem(14));
		items.add(createItem(16));
		items.add(createItem(18));
		items.add(createItem(20));
		items.add(createItem(22));
		items.add(createItem(24));
		items.add(createItem(26));
		items.add(createItem(28));
		items.add(createItem(36));
	}

	private FontSizeItem createItem(int _size) {
		// The label is the size turned into a string by concatenation, so 14 gives the text 14.
		return new FontSizeItem(_size, _size + "");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getOrInflateView(convertView, parent);
		FontSizeViewHolder holder = createViewHolder(convertView);

		FontSizeItem data = items.get(position);
		holder.text.setText(data.text);
		// The unit is dip, so the label scales with screen density: size 20 is drawn 20 px tall at
		// density 1.0 and 40 px at density 2.0.
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.size);
		holder.text.invalidate();

		if (selectionModel.isSelected(position)) {
			// Recycled views may hold an earlier position's blue border, so both branches must set
			// a color.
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
		return inflater.inflate(LayoutResources.editor_font_size_item, parent, false);
	}

	private FontSizeViewHolder createViewHolder(View convertView) {
		FontSizeViewHolder v = new FontSizeViewHolder();
		v.text = (TextView) convertView.findViewById(IdResources.text);
		v.border = convertView.findViewById(IdResources.border);
		return v;
	}

}
