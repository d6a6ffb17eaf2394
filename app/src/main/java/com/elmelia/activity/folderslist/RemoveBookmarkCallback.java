/*
 * Passes a remove-bookmark request for an item on to the owning controller's removeBookmark.
 */
package com.elmelia.activity.folderslist;

class RemoveBookmarkCallback implements RemoveBookmarkListener {
    final FoldersListController owner;


    RemoveBookmarkCallback(FoldersListController owner) {
        this.owner = owner;
    }


    @Override
    public void onRemoveBookmark(FolderItem item) {
        owner.removeBookmark(item);
    }
}
