package com.elmelia.activity.folderslist;

/**
 * Published by the secondary menu item and relayed only to the current tab.
 */
interface SecondaryMenuAction {
    void onSecondaryMenuAction();
}
