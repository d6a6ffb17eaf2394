package com.jalnetor.commons.menu;

import android.view.MenuItem;
import android.view.View;
import android.support.v7.widget.PopupMenu;

import com.jalnetor.commons.overflow.MenuItem2;

import java.util.List;

/**
 * Shows items as a popup menu at the anchor and hands the picked item's id on.
 */
public class PopupMenus {

	public static void show(View anchor, List<MenuItem2> items, final MenuListener listener) {
		PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
		for (MenuItem2 item : items) {
			menu.getMenu().add(0, item.id, 0, item.title).setIcon(item.iconRes);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				listener.onItemSelected(item.getItemId());
				return true;
			}
		});
		menu.show();
	}
}
