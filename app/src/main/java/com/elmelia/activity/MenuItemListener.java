/*
 * Callback that receives a selected menu item and returns a boolean.
 */
package com.elmelia.activity;

import android.view.MenuItem;

public interface MenuItemListener {
    boolean onMenuItemSelected(MenuItem item);
}
