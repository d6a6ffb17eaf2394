package com.jalnetor.commons.popup;

/**
 * What a popup menu does with the item picked, by id.
 */
public interface PopupMenuCallback {
	boolean keepOpen();

	void onItemSelected(int id);
}
