/*
 * Handles a click on a row's children control by passing the item's path and name, captured at
 * construction, to the adapter's expand listener.
 */
package com.elmelia.activity.folderslist;

import android.view.View;

class FolderChildrenClickListener implements View.OnClickListener {
    final FoldersListAdapter adapter;
private final FolderItem item;

    FolderChildrenClickListener(FoldersListAdapter adapter, FolderItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onExpand(item.path, item.name);
    }
}
