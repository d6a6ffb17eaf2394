package com.elmelia.activity.folderslist;

/**
 * Starts the folder's task once the user confirms.
 */
class FolderRequestConfirm implements ConfirmedCallback {
	final FolderRequestHandler owner;
	private final String folder;

	FolderRequestConfirm(FolderRequestHandler owner, String folder) {
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public void onConfirmed() {
		owner.loadFolder(folder);
	}
}
