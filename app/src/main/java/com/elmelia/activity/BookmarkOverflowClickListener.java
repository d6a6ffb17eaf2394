package com.elmelia.activity;

import android.view.View;

import com.elmelia.models.Bookmark;

/**
 * Handles a click on a bookmark's overflow button. The button itself goes to showBookmarkMenu on the
 * activity as the anchor, together with the bookmark.
 */
class BookmarkOverflowClickListener implements View.OnClickListener {

    final BookmarkListAdapter adapter;
    private final Bookmark bookmark;
    private final View anchor;
    BookmarkOverflowClickListener(BookmarkListAdapter adapter,View anchor,Bookmark bookmark){
        this.adapter = adapter;
        
        this.anchor = anchor;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View view) {
        ManageBookmarksActivity.showBookmarkMenu(adapter.activity, anchor, bookmark);
    }
}
