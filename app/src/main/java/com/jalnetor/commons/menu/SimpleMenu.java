package com.jalnetor.commons.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;

/**
 * A menu held in memory, to be filled like an options menu and shown some other way.
 */
public class SimpleMenu extends MenuBuilder {
	public SimpleMenu(Context context) {
		super(context);
	}
}
