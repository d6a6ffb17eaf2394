/*
 * Handles the popup menu of one bookmark and closes after each choice. Item id 68 shows
 * FolderOptionsDialog for the bookmark's email, path and name. Id 69 fires the OpenFolderListener
 * event with the email and path. Id 67 removes the bookmark by its id from the activity's bookmark
 * storage. Any other id throws UnexpectedException.
 */
package com.elmelia.activity;

import com.jalnetor.commons.popup.PopupMenuCallback;
import com.elmelia.FolderOptionsDialog;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.folderslist.OpenFolderListener;
import com.elmelia.models.Bookmark;

class BookmarkMenuCallback implements PopupMenuCallback {

    final ManageBookmarksActivity activity;
    private final Bookmark bookmark;
    BookmarkMenuCallback(ManageBookmarksActivity activity,Bookmark bookmark){
        this.activity = activity;
        
        this.bookmark = bookmark;
    }
    
    @Override
    public boolean keepOpen() {
        return false;
    }

    @Override
    public void onItemSelected(int id) {
        if (id == 68) {
            new FolderOptionsDialog(activity.getContext(), bookmark.email, bookmark.path, bookmark.name).show();
        } else if (id == 69) {
            activity.eventSubscriber.fire(OpenFolderListener.class).onOpenFolder(bookmark.email, bookmark.path);
        } else if (id == 67){
            activity.bookmarkStorage.removeBookmark(bookmark.id);
        } else {
            throw new UnexpectedException(id);
        }
    }
}
