package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu's sync item.
 */
interface OnSync {
    void onSync();
}
