/*
 * Event fired by the sync menu item and relayed per tab.
 */
package com.elmelia.activity.folderslist;

public interface FolderActionListener {
    void onAction();
}
