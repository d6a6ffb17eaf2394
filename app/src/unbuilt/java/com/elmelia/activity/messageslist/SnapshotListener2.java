/*
 * Forwards snapshot events to the model only while it is not disposed.
 */
package com.elmelia.activity.messageslist;

class SnapshotListener2 implements OnSnapshotChanged {
	final MessagesListModel model;

	SnapshotListener2(MessagesListModel messagesListModel) {
		this.model = messagesListModel;
	}

	@Override
	public void onSnapshotChanged() {
		if (!model.disposed)
			model.onSnapshotChanged();
	}
}
