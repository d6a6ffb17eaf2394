/*
 * When the message snapshot changes on an open fragment, reloads the list, closes any swipe,
 * clears selection if a details view exists and reports the snapshot when asked.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;

class SnapshotListener2 implements SnapshotListener {
	final MessagesListFragment owner;

	SnapshotListener2(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSnapshotChanged() {
		if (owner.isClosed()) {
			return;
		}

		Track.it("snapshot changed", "Progress");

		owner.listLoader.reload();
		owner.swipeController.closeSwipe();

		if (owner.hasDetailsView()) {
			owner.clearSelection();
		}

		if (owner.args.notifyLoaded) {
			owner.listCallbacks.onLoaded(owner.messagesLoader.snapshot);
		}

		if (owner.args.hasSavedState) {
			// hasFlagFilter acts as a one-time latch, so saved list state is loaded only on the
			// first snapshot change.
			if (!owner.hasFlagFilter) {
				owner.hasFlagFilter = true;
				ListState listState = new ListState();
				// The saved account and folder arguments go into the query and sortKey fields.
				listState.query = owner.args.account;
				listState.sortKey = owner.args.folder;
				listState.folder = owner.args.savedFolder;
				listState.count = owner.args.savedCount;
				listState.selected = owner.args.savedSelected;
				listState.flags = owner.args.savedFlags;
				owner.loadSelectedState(listState);
			}
		}
	}
}
