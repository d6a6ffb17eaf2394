package com.jalnetor.navdrawer;

/**
 * Told, through the service bus, that the folders a drawer shows have changed.
 */
public interface DrawerListener {
	void onDrawerChanged();
}
