package com.elmelia.activity.folderslist;

/**
 * Published by the pick-current-folder menu item and relayed only to the current tab.
 */
interface PickCurrentFolderEvent {
    void onPickCurrentFolder();
}
