/*
 * Supplies rows for the overflow popup list, one per MenuItem2, each showing an optional icon and
 * the title in the theme's overflow text color. Whether an icon column exists is decided once for
 * the whole list at construction, so the rows line up.
 */
package com.jalnetor.commons.overflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.commons.AttributeReader;
import com.jalnetor.commons.utils.CoreUtils;

import java.util.List;

public class OverflowAdapter extends BaseAdapter {

	private static class ViewHolder {
		public ImageView icon;
		public TextView title;
	}

	private final int iconSize = CoreUtils.getCachedDimen(24);
	private final int padding = CoreUtils.getCachedDimen(8);

	private LayoutInflater inflater;
	private List<MenuItem2> items;
	/**
	 * True if any item has a positive icon resource. It is computed once in the constructor, so
	 * items added to the list afterwards don't change it.
	 */
	private boolean hasIcons;
	private int textColor;

	public OverflowAdapter(Context context, List<MenuItem2> items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		for (MenuItem2 buttonInfo : items) {
			if (buttonInfo.iconRes > 0) {
				hasIcons = true;
				break;
			}
		}

		AttributeReader a = new AttributeReader(context);
		// Text color read from the overflow_textColor theme attribute and applied to every row.
		textColor = a.getColor(R.attr.overflow_textColor);
	}

	private View inflateOrReuse(View convertView, ViewGroup parent) {
		View view = convertView;

		// A recycled row is reused as is; only a null convertView inflates a new row, not attached
		// to parent.
		if (convertView == null) {
			view = inflater.inflate(R.layout.toolbar_overflow_item, parent, false);
		}

		return view;
	}

	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) convertView.findViewById(R.id.image);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		return holder;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflateOrReuse(convertView, parent);

		ViewHolder holder = createViewHolder(view);

		MenuItem2 item = items.get(position);

		// There are three cases. With an icon column, an item that has an icon shows it. An item
		// without one is INVISIBLE, so it still takes space and its title stays aligned with the
		// others. With no icons at all, the view is GONE and takes no space.
		if (hasIcons) {
			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		holder.title.setText(item.title);
		holder.title.setTextColor(textColor);

		return view;
	}

}
