package com.elmelia.activity;

import android.content.Context;

import com.elmelia.animation.DynamicListView;

/**
 * Drag-reorder list. Each reported move is handed to swapBookmarks with its from and to positions.
 */
class BookmarkListView extends DynamicListView {

    final ManageBookmarksActivity activity;
    BookmarkListView(ManageBookmarksActivity activity,Context context){
        super(context);
        this.activity = activity;
    }
    
    @Override
    protected void onItemMoved(int fromPosition, int toPosition) {
        ManageBookmarksActivity.swapBookmarks(activity, fromPosition, toPosition);
    }
}
