package com.jalnetor.commons.toolbar;

import java.util.List;

/**
 * One command of a toolbar or its overflow popup: the command id, its title and icon, where it
 * shows (a MenuItem.SHOW_AS_ACTION_* value) and the commands grouped under it.
 */
public class ToolbarItem {

	public int id;

	public CharSequence title;

	/**
	 * A drawable resource id; 0 for none.
	 */
	public int icon;

	public int showAsAction;

	public List<ToolbarItem> subItems;
}
