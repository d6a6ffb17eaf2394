package com.elmelia.operations;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.foldermove.FolderMover;
import com.elmelia.models.FolderOperations;

/**
 * Moves messages of one account for the messages list.
 */
public class MessageMover extends FolderMover {

	public MessageMover(UiHost host, String account, FolderOperations accountModel, EventBus eventBus) {
		super(host, account, accountModel, eventBus);
	}

	public void move(String[] uids, String path) {
		setFoldersAndMoveTo(uids, path);
	}

	/**
	 * The list's move and copy commands (its onRemove): the messages go to a folder picked in the
	 * folders list, in another account when otherAccount is set, copied when copy is set; after
	 * runs once the folder is picked.
	 */
	public void delete(String[] uids, Runnable after, boolean otherAccount, boolean copy) {
		moveSelected(uids, after, otherAccount, copy);
	}
}
