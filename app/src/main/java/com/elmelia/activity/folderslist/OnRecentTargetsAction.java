package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu's recent move targets item.
 */
interface OnRecentTargetsAction {
    void onAction();
}
