package com.elmelia.activity.folderslist;

/**
 * Fired when the held folder list changes.
 */
interface OnFoldersChanged {
    void onChanged();
}
