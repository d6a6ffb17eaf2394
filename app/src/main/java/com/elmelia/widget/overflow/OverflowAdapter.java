/*
 * Renders the popup's ToolbarItem rows and wires row clicks to a callback. The constructor
 * installs the adapter on the list and builds a parallel list of actions, one per item in the same
 * order, so a clicked position maps straight to its action.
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
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ViewIds;
import com.elmelia.resources.Layouts;
import com.elmelia.widget.manager.WidgetThemeColors;
import com.elmelia.widget.model.WidgetAction;

import java.util.List;

public class OverflowAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ToolbarItem> items;
	private final WidgetThemeColors theme;
	/**
	 * True when at least one item has a positive icon id; it decides, for every row, whether the
	 * icon view takes any space at all.
	 */
	private boolean hasIcons;

	public OverflowAdapter(Context context, List<ToolbarItem> items, ListView list,
			Callback<WidgetAction> listener, WidgetThemeColors theme) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.theme = theme;

		for (ToolbarItem item : items) {
			if (item.icon > 0) {
				hasIcons = true;
			}
		}

		// The adapter attaches itself here, so callers only construct it; setupAdapter keeps the
		// reference for measuring.
		list.setAdapter(this);

		// Built once and aligned by index with items: row 2 maps to actions.get(2).
		List<WidgetAction> actions = toActions(items);

		list.setOnItemClickListener(new OverflowItemClickListener(this, actions, listener));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Clicks are resolved through the action list in OverflowItemClickListener, not through
		// getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflateIfNeeded(convertView, parent);

		ItemViewHolder holder;
		// A fresh view gets a holder cached in its tag, and a recycled view reuses that holder, so
		// findViewById runs once per inflated row.
		if (convertView == null) {
			holder = createHolder(view);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		ToolbarItem item = items.get(position);

		// if the items array doesn't contain icons, don't waste space on them.
		// otherwise, insert icon or empty space if no icon specified.
		//
		if (hasIcons) {
			// For example, icons {r, 0} give rows VISIBLE and INVISIBLE, while icons {0, 0} make
			// both rows GONE.
			if (item.icon > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.icon);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		holder.title.setText(item.title);
		// The text color is set on every bind because a recycled view may come from any row.
		holder.title.setTextColor(theme.overflowTextColor());

		return view;
	}

	private View inflateIfNeeded(View convertView, ViewGroup parent) {
		return convertView == null ? inflater.inflate(Layouts.toolbar_overflow_item, parent, false) : convertView;
	}

	private ItemViewHolder createHolder(View view) {
		ItemViewHolder holder = new ItemViewHolder();

		holder.icon = (ImageView) view.findViewById(ViewIds.image);
		holder.title = (TextView) view.findViewById(ViewIds.title);

		return holder;
	}

	private List<WidgetAction> toActions(List<ToolbarItem> list) {
		return CollectionUtils.select(list, new ItemActionMapper(this));
	}
}
