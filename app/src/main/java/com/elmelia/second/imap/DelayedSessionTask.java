package com.elmelia.second.imap;

import com.jalnetor.commons.DelayedAction;

/**
 * Expunges one folder of the session when the delay after the last count change runs out.
 */
class DelayedSessionTask extends DelayedAction {
	private final ImapSession session;
	private final String folderId;

	DelayedSessionTask(ImapSession session, long delayMillis, boolean repeating, String folderId) {
		super(delayMillis, repeating);
		this.session = session;
		this.folderId = folderId;
	}

	@Override
	public void onTimeout() {
		session.expungeFolder(folderId);
	}
}
