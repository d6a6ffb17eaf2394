/*
 * Helpers for adding menu items, setting their icons and choosing when they appear as actions.
 * Icons routed through the tinting methods get one color kept in a static field, set by setTint,
 * and stay untinted while that field is null. Show-as-action values are written through the item's
 * own type, whether ActionMenuItem, the support library's MenuItemImpl or plain MenuItem. They are
 * read back through ActionMenuItem's getter or by reflection on an mShowAsAction field, with the
 * Field cached statically between calls.
 */
package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalnetor.commons.actionbar.ActionMenuItem;

import java.lang.reflect.Field;

public class MenuItemUtils {
	/**
	 * These values match MenuItem's SHOW_AS_ACTION constants: the first three are alternatives,
	 * and the last two are bits to combine with one of them.
	 */
	public static final int SHOW_NEVER = 0;
	public static final int SHOW_IF_ROOM = 1;
	public static final int SHOW_ALWAYS = 2;
	public static final int SHOW_WITH_TEXT = 4;
	public static final int SHOW_COLLAPSE_ACTION_VIEW = 8;
	public static final int ACTION_FLAGS_DEFAULT = 327680;
	/**
	 * Looked up from the class of the latest item that needed it, then reused for items it applies to.
	 */
	private static Field showAsActionField;
	/**
	 * Shared tint color for all icon helpers; null means icons are set untinted.
	 */
	private static Integer tint;

	public static void setItemIconDrawable(MenuItem item, Drawable icon) {
		item.setIcon(icon);
	}

	/**
	 * A null item is ignored; otherwise the call goes through the first matching type of
	 * ActionMenuItem, MenuItemImpl and MenuItem.
	 */
	public static void setShowAsAction(MenuItem item, int actionEnum) {
		if (item != null) {
			if (item instanceof ActionMenuItem) {
				ActionMenuItem itemProxy = (ActionMenuItem) item;
				itemProxy.setShowAsAction(actionEnum);
			} else if (item instanceof MenuItemImpl) {
				MenuItemImpl itemProxy = (MenuItemImpl) item;
				itemProxy.setShowAsAction(actionEnum);
			} else {
				item.setShowAsAction(actionEnum);
			}
		}
	}

	public static void setItemIconResource(MenuItem item, int icon) {
		item.setIcon(icon);
	}

	public static void setTintedItemIcon(MenuItem item, int icon) {
		Drawable iconTinted = getTintedIcon(icon);
		item.setIcon(iconTinted);
	}

	public static void setItemIcon(MenuItem item, Drawable icon) {
		icon = applyTint(icon);
		item.setIcon(icon);
	}

	public static Drawable getTintedIcon(int icon) {
		Drawable iconDrawable = CommonHelpers.getAppDrawable(icon);
		Integer tint = getTint();
		if (tint != null) {
			DrawableCompat.setTint(iconDrawable, tint);
		}
		return iconDrawable;
	}

	/**
	 * Tints the given drawable itself when a tint is set and returns the same object.
	 */
	public static Drawable applyTint(Drawable icon) {
		Integer tint = getTint();
		if (tint != null) {
			DrawableCompat.setTint(icon, tint);
		}
		return icon;
	}

	public static void setSubMenuIcon(SubMenu subMenu, int icon) {
		Drawable iconDrawable = getTintedIcon(icon);
		subMenu.setIcon(iconDrawable);
	}

	public static void setSubMenuIconResource(SubMenu subMenu, int icon) {
		subMenu.setIcon(icon);
	}

	public static void setSubMenuIcon(SubMenu subMenu, Drawable icon) {
		subMenu.setIcon(icon);
	}

	public static void setShowNever(MenuItem item) {
		setShowAsAction(item, SHOW_NEVER);
	}

	public static void setShowAlways(MenuItem item) {
		setShowAsAction(item, SHOW_ALWAYS);
	}

	public static void setShowIfRoom(MenuItem item) {
		setShowAsAction(item, SHOW_IF_ROOM);
	}

	public static void setTint(Integer tint) {
		MenuItemUtils.tint = tint;
	}

	public static Integer getTint() {
		return tint;
	}

	public static int getShowAsAction(MenuItem item) {
		if (item instanceof ActionMenuItem) {
			ActionMenuItem resolved = (ActionMenuItem) item;
			return resolved.getShowAsAction();
		} else {
			// Other implementations (the support library's MenuItemImpl among them, which has no
			// getter in 25.3.1): read the private field via reflection.
			try {
				// The lookup runs again when the cached field does not belong to the item's class.
				if (showAsActionField == null
						|| !showAsActionField.getDeclaringClass().isInstance(item)) {
					showAsActionField = ReflectionUtils.getAccessibleField(item.getClass(),
							"mShowAsAction");
				}
				// Any exception from the lookup or the read is rethrown as RuntimeException.
				return showAsActionField.getInt(item);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static MenuItem addMenuItem(Menu rootMenu, int id, String title) {
		return addMenuItem(rootMenu, id, title, -1);
	}

	/**
	 * An icon of -1 means no icon; the item then defaults to SHOW_NEVER, and any other icon to
	 * SHOW_IF_ROOM.
	 */
	public static MenuItem addMenuItem(Menu rootMenu, int id, String title,
			int icon) {
		return addMenuItem(rootMenu, id, title, icon, icon != -1 ? SHOW_IF_ROOM
				: SHOW_NEVER);
	}

	/**
	 * Tinting defaults to on.
	 */
	public static MenuItem addMenuItem(Menu rootMenu, int id, String title,
			int icon, int showAsAction) {
		return addMenuItem(rootMenu, id, title, icon, showAsAction, true);
	}

	/**
	 * With tint the resource is loaded and tinted through getTintedIcon; without it the resource
	 * id goes to the item as is. showAsAction is applied after the icon.
	 */
	public static MenuItem addMenuItem(Menu rootMenu, int id, String title,
			int icon, int showAsAction, boolean tint) {
		MenuItem item = rootMenu.add(Menu.NONE, id, Menu.NONE, title);
		if (icon != -1) {
			if (tint) {
				setTintedItemIcon(item, icon);
			} else {
				setItemIconResource(item, icon);
			}
		}
		setShowAsAction(item, showAsAction);
		return item;
	}

	public static MenuItem addMenuItem(Menu rootMenu, int id, String title,
			Drawable icon) {
		// A null drawable means no icon, with the same SHOW_IF_ROOM or SHOW_NEVER default as the
		// resource overload.
		return addMenuItem(rootMenu, id, title, icon, icon != null ? SHOW_IF_ROOM
				: SHOW_NEVER);
	}

	public static MenuItem addMenuItem(Menu rootMenu, int id, String title,
			Drawable icon, int showAsAction) {
		return addMenuItem(rootMenu, id, title, icon, showAsAction, true);
	}

	public static MenuItem addMenuItem(Menu rootMenu, int id, String title,
			Drawable icon, int showAsAction, boolean tint) {
		MenuItem item = rootMenu.add(Menu.NONE, id, Menu.NONE, title);
		if (icon != null) {
			if (tint) {
				setItemIcon(item, icon);
			} else {
				setItemIconDrawable(item, icon);
			}
		}
		setShowAsAction(item, showAsAction);
		return item;
	}
}
