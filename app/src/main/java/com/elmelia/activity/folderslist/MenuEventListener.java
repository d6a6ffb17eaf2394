/*
 * Event fired by menu item 17 and relayed to the current tab.
 */
package com.elmelia.activity.folderslist;

public interface MenuEventListener {
    void onMenuEvent();
}
