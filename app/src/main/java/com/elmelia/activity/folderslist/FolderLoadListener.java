package com.elmelia.activity.folderslist;

/**
 * Hands the parent path and the name typed in the dialog to the folder operations.
 */
class FolderLoadListener implements NameEnteredCallback {
	final FolderOperations owner;
	private final String path;

	FolderLoadListener(FolderOperations owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void onNameEntered(String name) {
		owner.onFolderPathSelected(path, name);
	}
}
