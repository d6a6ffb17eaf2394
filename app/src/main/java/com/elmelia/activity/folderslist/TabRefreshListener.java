/*
 * Event fired by the home menu item (id 18) for the current tab.
 */
package com.elmelia.activity.folderslist;

public interface TabRefreshListener {
    void onRefresh();
}
