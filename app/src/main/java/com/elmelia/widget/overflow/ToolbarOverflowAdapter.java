/*
 * Binds a list of overflow menu items to a ListView and reports taps as widget actions. The
 * constructor scans the items once for any icon and attaches itself as the list's adapter. It also
 * builds a list of actions parallel to the items, so a tapped position picks the action at the
 * same index and passes it to the selection callback. getView reuses recycled rows through a
 * holder stored in the row tag, and styles each title with the theme's overflow text color.
 */
package com.elmelia.widget.overflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.callbacks.SelectionCallback;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.Mapper;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.remote.WidgetTheme;

import java.util.List;

public class ToolbarOverflowAdapter extends BaseAdapter {
	private static class ViewHolder {
		public TextView title;
		public ImageView icon;
	}

	private final List<MenuItem2> items;
	private final LayoutInflater inflater;
	private final WidgetTheme settings;
	
	/**
	 * Set once in the constructor: true when at least one item has a positive icon resource. It
	 * decides whether rows without an icon keep an empty icon slot or drop it entirely.
	 */
	private boolean hasIcons;

	public ToolbarOverflowAdapter(Context context, List<MenuItem2> items, ListView listView,
			final SelectionCallback<WidgetAction> callback, WidgetTheme settings) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.settings = settings;
		
		for (MenuItem2 item : items) {
			if (item.iconRes > 0) {
				hasIcons = true;
				break;
			}
		}

		listView.setAdapter(this);

		// Built once, in item order, so a click position indexes both the items and the actions
		// alike.
		final List<WidgetAction> actions = toActionList(items);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WidgetAction action = actions.get(position);
				callback.onSelect(action);
			}
		});
	}

	private View inflateItemView(View converView, ViewGroup parent) {
		if (converView == null) {
			return inflater.inflate(R.layout.toolbar_overflow_item, parent, false);
		}

		return converView;
	}

	private ViewHolder createHolder(View converView) {
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) converView.findViewById(R.id.image);
		holder.title = (TextView) converView.findViewById(R.id.title);
		
		return holder;
	}

	/**
	 * Converts each item id back to its action through fromIndex, so it depends on ids having been
	 * set from action indexes. The Mapper's untyped get just casts and forwards to toModel.
	 */
	private List<WidgetAction> toActionList(List<MenuItem2> items) {
		return CommonHelpers.mapToList(items, new Mapper() {
			public WidgetAction toModel(MenuItem2 domain) {
				return WidgetAction.fromIndex(domain.id);
			}

			@Override
			public Object get(Object o) {
				return toModel((MenuItem2) o);
			}
		});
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
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		
		View itemView = inflateItemView(view, parent);
		
		// A null recycled view means the row was just inflated and needs a new holder; otherwise
		// the holder was stored in its tag earlier.
		if (view == null) {
			holder = createHolder(itemView);
			itemView.setTag(holder);
		}
		else {
			holder = (ViewHolder) itemView.getTag();
		}

		MenuItem2 item = items.get(position);
		
		// INVISIBLE keeps the icon's space so titles line up when only some items have icons. For
		// example, items with icon resources 5 and 0 give the second row a blank slot, while items
		// that all have 0 take the GONE branch and the slot disappears.
		if (hasIcons) {
			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			}
			else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
		}
		else {
			holder.icon.setVisibility(View.GONE);
		}
		
		holder.title.setText(item.title);
		holder.title.setTextColor(settings.getOverflowTextColor());
		return itemView;
	}
}
