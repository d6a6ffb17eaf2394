/*
 * PathListener adapter that forwards each path and name pair unchanged to the owning
 * FolderListModel's onPathSelected.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.PathListener;

class PathSelectedListener implements PathListener{
	final FolderListModel owner;
	PathSelectedListener(FolderListModel owner) {
		this.owner=owner;
	}
	@Override
	public void onPath(String path, String name) {
		owner.onPathSelected(path, name);
	}
}
