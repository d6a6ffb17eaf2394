/*
 * Shows menu items as overflow rows and turns clicks on them into widget actions. The constructor
 * attaches the adapter to the given ListView. It maps each item to an action once and installs a
 * click listener holding that list, so the Nth row yields the Nth action. Rows are recycled, with
 * a view holder stored in each view's tag.
 */
package com.elmelia.widget.overflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.callbacks.Callback;
import com.jalnetor.commons.menu.MenuItem2;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.helpers.WidgetColors;

import java.util.List;

public class OverflowAdapter extends BaseAdapter {
	private final List<MenuItem2> items;
	private final WidgetColors theme;
	private boolean hasIcons;
	private final LayoutInflater inflater;

	public OverflowAdapter(Context context, List<MenuItem2> items, ListView listView, Callback<WidgetAction> callback, WidgetColors theme) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;
		this.theme = theme;

		// If any item has a positive image id, every row keeps room for an icon.
		for (MenuItem2 i : items) {
			if (i.imageId > 0) {
				hasIcons = true;
			}
		}

		listView.setAdapter(this);
		List<WidgetAction> actions = toActions(items);
		listView.setOnItemClickListener(new OverflowItemClickListener(this, actions, callback));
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
		View view = getOrInflateView(convertView, parent);

		ItemViewHolder holder;
		// A null convertView means the view was just inflated and needs a new holder; a recycled
		// view already carries one in its tag.
		if (convertView == null) {
			holder = createHolder(view);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		MenuItem2 item = items.get(position);

		if (hasIcons) {
			if (item.imageId > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.imageId);
			} else {
				// INVISIBLE keeps the icon's space, so titles stay aligned with the rows that do
				// show icons.
				holder.icon.setVisibility(View.INVISIBLE);
			}
		} else {
			// GONE drops the icon space entirely when no item has an icon.
			holder.icon.setVisibility(View.GONE);
		}

		holder.title.setText(item.title);
		holder.title.setTextColor(theme.getOverflowTextColor());

		return view;
	}

	private View getOrInflateView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			return inflater.inflate(R.layout.toolbar_overflow_item, parent, false);
		}
		return convertView;
	}

	private ItemViewHolder createHolder(View view) {
		ItemViewHolder holder = new ItemViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.image);
		holder.title = (TextView) view.findViewById(R.id.title);
		return holder;
	}

	private List<WidgetAction> toActions(List<MenuItem2> items) {
		return CollectionUtils.map(items, new OverflowItemToActionMapper(this));
	}
}
