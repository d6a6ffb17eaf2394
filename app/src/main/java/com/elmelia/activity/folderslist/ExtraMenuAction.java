package com.elmelia.activity.folderslist;

/**
 * Published by the extra menu item and relayed only to the current tab.
 */
interface ExtraMenuAction {
    void onExtraMenuAction();
}
