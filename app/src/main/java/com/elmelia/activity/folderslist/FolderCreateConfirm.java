/*
 * Keeps the email and folder name given at construction and passes both to the handler's
 * createFolder when confirmation arrives.
 */
package com.elmelia.activity.folderslist;

/**
 * Creates the folder once the user confirms.
 */
class FolderCreateConfirm implements ConfirmedCallback {
	final FolderCreateHandler owner;
	private final String email;
	private final String name;

	FolderCreateConfirm(FolderCreateHandler owner, String email, String name) {
		this.owner = owner;
		this.email = email;
		this.name = name;
	}

	@Override
	public void onConfirmed() {
		owner.createFolder(email, name);
	}
}
