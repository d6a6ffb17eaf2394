/*
 * Handles a batch of message selections reported for an account folder: when they belong to the
 * host's current folder and its trash setting matches, each one is put into the host's hide cache.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.MessagesCallback;
import com.elmelia.MessageSelection;

import java.util.List;

class MessageChangeListener implements MessagesCallback {

	final MessagesListFragment host;

	MessageChangeListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onResult(final String email, final String path, final List<MessageSelection> list, final boolean isTrashFolder) {
		// Both the folder and the trash flag must match; results for any other folder or trash
		// state are dropped without effect.
		if (host.isSameFolder(email, path) && host.listArgs.isTrashFolder == isTrashFolder) {
			for (MessageSelection m : list) {
				host.putIntoHideCache(m);
			}
		}
	}
}
