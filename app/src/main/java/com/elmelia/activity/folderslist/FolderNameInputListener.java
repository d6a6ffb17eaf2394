package com.elmelia.activity.folderslist;

/**
 * Hands the folder's old name and the name typed in the dialog to the handler.
 */
class FolderNameInputListener implements NameEnteredCallback {
	final FolderNameHandler owner;
	private final String folder;

	FolderNameInputListener(FolderNameHandler owner, String folder) {
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public void onNameEntered(String name) {
		owner.onNamePair(folder, name);
	}
}
