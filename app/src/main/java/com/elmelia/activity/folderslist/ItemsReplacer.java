/*
 * Passes an incoming list to FolderItemsStore.replaceItems, which refills the store and then
 * notifies listeners.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

class ItemsReplacer implements FolderItemsCallback {
    final FolderItemsStore owner;


    ItemsReplacer(FolderItemsStore owner) {
        this.owner = owner;
    }


    @Override
    public void onItems(List<FolderItem> items) {
        owner.replaceItems(items);
    }
}
