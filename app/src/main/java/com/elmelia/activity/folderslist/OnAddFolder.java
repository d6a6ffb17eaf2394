package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu's add-folder item.
 */
interface OnAddFolder {
    void onAddFolder();
}
