package com.elmelia.activity.messageslist;

/**
 * The list was opened on one of the account's special folders.
 */
public interface SpecialFolderListener {
	void onOpen();
}
