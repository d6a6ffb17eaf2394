/*
 * Opens the adapter's context menu for a row when its overflow button is clicked, anchored on the
 * clicked view and using the position captured at construction.
 */
package com.elmelia.activity.folderslist;

import android.view.View;

class OverflowClickListener implements View.OnClickListener {
    final FoldersListAdapter adapter;
private final int position;

    OverflowClickListener(FoldersListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showContextMenu(view, position);
    }
}
