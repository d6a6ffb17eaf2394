/*
 * Holds a reorderable list view together with a container view group.
 */
package com.elmelia.activity;

import android.view.ViewGroup;

import com.elmelia.animation.DynamicListView;

class ListHolder {
    DynamicListView listView;
    ViewGroup container;
}
