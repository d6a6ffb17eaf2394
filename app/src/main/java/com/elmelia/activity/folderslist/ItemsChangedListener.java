package com.elmelia.activity.folderslist;

/**
 * Fired when the stored folder rows change.
 */
interface ItemsChangedListener {
    void onItemsChanged();
}
