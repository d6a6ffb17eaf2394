/*
 * Opens the tapped folder row through the fragment.
 */
package com.elmelia.activity.folderslist;

import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final FoldersListFragment fragment;

	FolderItemClickListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on the adapter returning FolderItem objects for each position.
		FolderItem item = (FolderItem) parent.getItemAtPosition(position);
		fragment.openFolder(item);
	}
}
