/*
 * Opens the tapped row's folder in the fragment.
 */
package com.elmelia.activity.folderslist;

import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final FoldersListFragment owner;

    FolderItemClickListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is resolved through the AdapterView that reported the click, and the cast
        // assumes every row holds a FolderItem.
        FolderItem item = (FolderItem) parent.getItemAtPosition(position);
        owner.openFolder(item);
    }
}
