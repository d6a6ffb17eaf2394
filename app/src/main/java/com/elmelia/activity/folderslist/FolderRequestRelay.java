package com.elmelia.activity.folderslist;

/**
 * Marks the handler busy once the screen is destroyed, so that late input and results are dropped.
 */
class FolderRequestRelay implements DestroyEvent {
	final FolderRequestHandler owner;

	FolderRequestRelay(FolderRequestHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDestroyed() {
		owner.busy = true;
	}
}
