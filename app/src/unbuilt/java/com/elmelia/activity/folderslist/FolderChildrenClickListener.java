/*
 * Asks the adapter's folder selector for the children of one row's folder when its children button
 * is tapped.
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
	public void onClick(View v) {
		// Uses the selector set on the adapter at click time, so setSelector must have run before
		// the row is tapped.
		adapter.folderSelector.onChildrenRequested(item.path);
	}
}
