package com.jalnetor.commons.utils;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.actionbar.ActionMenuItem;

public class MenuItemHelper {

	public static final int showAsActionFlags = 327680;

	public static MenuItem addMenuItemTitle(Menu menu, int id, String title) {
		// -1 means no icon and never show as an action.
		return addMenuItemTitle(menu, id, title, -1);
	}

	/**
	 * A value of -1 gives no icon and mode 0. Any other value is passed on as the icon resource
	 * and gives mode 1.
	 */
	public static MenuItem addMenuItemTitle(Menu menu, int id, String title, int showAsActionValue) {
		boolean showAsAction = showAsActionValue != -1;
		return addMenuItem(menu, id, title, showAsActionValue, showAsAction ? 1 : 0);
	}

	/**
	 * @param showAlwaysAction
	 *            0 - indicates that the menu item should never be shown as an action
	 *            1 - indicates that the menu item should be shown as an action if space allows
	 *            2 - indicates that the menu item should always be shown as an action
	 */
	public static MenuItem addMenuItem(Menu menu, int id, String title, int imageResource, int showAlwaysAction) {
		MenuItem menuItem = menu.add(0, id, 0, title);
		// -1 means no icon.
		if (imageResource != -1) {
			menuItem.setIcon(imageResource);
		}
		setShowAsAction(menuItem, showAlwaysAction);
		return menuItem;
	}

	/**
	 * Reflection covers menu items without ActionMenuItem. Only a missing setShowAsAction is
	 * ignored, and other failures are rethrown.
	 */
	public static void setShowAsAction(MenuItem menuItem, int value) {
		if (menuItem instanceof ActionMenuItem) {
			ActionMenuItem x = (ActionMenuItem)menuItem;
			x.setShowAsAction(value);
		} else {
			try {
				Object target = menuItem;
				ReflectUtils.invokeMethod(target, "setShowAsAction", int.class, value);
			} catch (RuntimeException e) {
				if (!(e.getCause() instanceof NoSuchMethodException)) {
					throw e;
				}
			}
		}
	}
}
