/*
 * Passes changed uid arrays unchanged to MessageCache.removeFolders, keeping the array identity
 * that its all-folders check compares.
 */
package com.elmelia.offline;

class MessageCacheClearListener implements UidsListener {
	final MessageCache owner;

	MessageCacheClearListener(MessageCache messageCache) {
		owner = messageCache;
	}

	@Override
	public void onUidsChanged(String[] uids) {
		owner.removeFolders(uids);
	}
}
