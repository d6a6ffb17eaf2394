package com.jalnetor.commons.menu;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.overflow.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a menu as popup items: the id and title of each, in menu order.
 */
public class MenuConverter {
	public static List<MenuItem2> toItems(Menu menu) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			items.add(new MenuItem2(item.getItemId(), item.getTitle()));
		}
		return items;
	}
}
