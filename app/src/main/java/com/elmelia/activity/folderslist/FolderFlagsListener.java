package com.elmelia.activity.folderslist;

import javax.mail.Flags;

/**
 * Messages' flags changed in a folder: the presenter redraws its view.
 */
class FolderFlagsListener implements com.elmelia.service.FolderFlagsListener {
	final FoldersListPresenter3 owner;

	FolderFlagsListener(FoldersListPresenter3 owner) {
		this.owner = owner;
	}

	@Override
	public void onFlagsChanged(String folder, String[] messageIds, Flags.Flag flag, boolean value) {
		owner.refreshView();
	}
}
