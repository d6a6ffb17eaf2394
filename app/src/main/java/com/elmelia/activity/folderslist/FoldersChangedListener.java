package com.elmelia.activity.folderslist;

/**
 * Fired after a folder operation changed the account's folders.
 */
interface FoldersChangedListener {
    void onChanged();
}
