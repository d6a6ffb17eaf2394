/*
 * On a snapshot change, updates the host fragment in a fixed order: the refresh controller, then
 * the details view if present, then the folder sync when listArgs asks for it, and finally an
 * automatic message open.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;

class SnapshotListener implements SnapshotCallback {
	final MessagesListFragment host;

	SnapshotListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onSnapshotChanged() {
		// A destroyed host is skipped entirely, so none of the later calls touch a dead fragment.
		if (host.isDestroyed()) {
			return;
		}

		Track.it("snapshot changed", "Progress");

		host.refreshController.refresh();

		if (host.hasDetailsView()) {
			host.updateDetails();
		}

		if (host.listArgs.syncFolder) {
			host.messagesController.refresh(host.folderCache.folder);
		}

		// Opens the message once per fragment.
		if (host.listArgs.autoOpen && !host.isAnimating) {
			// The flag is set before openMessage, so a snapshot change arriving while the open
			// runs does not start a second one.
			host.isAnimating = true;
			MessagesListState openState = new MessagesListState();
			openState.accountId = host.listArgs.accountId;
			openState.folder = host.listArgs.folder;
			openState.folderName = host.listArgs.folderName;
			openState.sortOrder = host.listArgs.sortOrder;
			openState.showHidden = host.listArgs.showHidden;
			openState.filterMode = host.listArgs.filterMode;
			host.openMessage(openState);
		}
	}
}
