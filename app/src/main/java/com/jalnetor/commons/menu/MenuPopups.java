package com.jalnetor.commons.menu;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.jalnetor.commons.toolbar.ToolbarItem;

import java.util.List;

/**
 * Shows toolbar overflow items as a popup menu at the anchor and hands the picked item's id on.
 */
public class MenuPopups {

	public static void show(View anchor, List<ToolbarItem> items, final OverflowCallback callback) {
		PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
		for (ToolbarItem item : items) {
			menu.getMenu().add(0, item.id, 0, item.title).setIcon(item.icon);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				callback.onSelect(item.getItemId());
				return true;
			}
		});
		menu.show();
	}
}
