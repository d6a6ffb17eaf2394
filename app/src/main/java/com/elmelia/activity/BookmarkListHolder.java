/*
 * Holds the reorderable bookmark list view and a container view group.
 */
package com.elmelia.activity;

import android.view.ViewGroup;

import com.elmelia.animation.DynamicListView;

class BookmarkListHolder {
    DynamicListView listView;
    ViewGroup container;
}
