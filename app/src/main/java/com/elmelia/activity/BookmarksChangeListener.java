/*
 * Calls the activity's refresh each time onBookmarksChanged fires, so the manage screen redraws
 * after bookmark changes.
 */
package com.elmelia.activity;

import com.elmelia.models.BookmarksListener;

class BookmarksChangeListener implements BookmarksListener {

    final ManageBookmarksActivity activity;
    BookmarksChangeListener(ManageBookmarksActivity activity){
        this.activity = activity;
        
        
    }
    
    @Override
    public void onBookmarksChanged() {
        activity.refresh();
    }
}
