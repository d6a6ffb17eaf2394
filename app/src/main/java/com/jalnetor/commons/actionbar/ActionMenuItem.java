package com.jalnetor.commons.actionbar;

import android.view.MenuItem;

/**
 * A menu item of the library's own action bar, which can tell how it is shown as an action
 * (MenuItem only lets it be set).
 */
public interface ActionMenuItem extends MenuItem {
	int getShowAsAction();
}
