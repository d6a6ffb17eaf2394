/*
 * Wraps one changed folder type in a one-element array, because onFolderTypesChanged takes an
 * array.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.FolderType;
import com.elmelia.models.FolderTypeListener;

class ModelListener implements FolderTypeListener {
	final MessagesListFragment owner;

	ModelListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(FolderType toFolderType) {
		owner.onFolderTypesChanged(new FolderType[] { toFolderType });
	}
}
