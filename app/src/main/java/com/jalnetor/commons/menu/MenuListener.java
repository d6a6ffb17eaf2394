package com.jalnetor.commons.menu;

/**
 * What a popup menu does with the item picked, by id.
 */
public interface MenuListener {
	boolean isCheckable();

	void onItemSelected(int id);
}
