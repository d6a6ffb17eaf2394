package com.elmelia.activity.folderslist;

/**
 * Published by the recent tab's menu item.
 */
interface RecentTabMenuAction {
    void onRecentTabMenuAction();
}
