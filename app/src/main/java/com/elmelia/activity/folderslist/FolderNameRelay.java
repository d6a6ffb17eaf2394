package com.elmelia.activity.folderslist;

/**
 * Marks the handler busy once the screen is destroyed, so that late input and results are dropped.
 */
class FolderNameRelay implements DestroyEvent {
	final FolderNameHandler owner;

	FolderNameRelay(FolderNameHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDestroyed() {
		owner.busy = true;
	}
}
