/*
 * Stores a hash of each POP3 UID in the index's array slot for that message number as the UIDs
 * arrive.
 */
package com.elmelia.second;

import com.sun.mail.pop3.OnUidReady;

class UidReadyHandler implements OnUidReady {
	final Pop3UidIndex index;

	UidReadyHandler(Pop3UidIndex pop3UidIndex) {
		index = pop3UidIndex;
	}

	/* (non-Javadoc)
	 * @see com.sun.mail.pop3.OnUidReady#onReady(java.lang.String, int, int)
	 */
	@Override
	public void onReady(String uid, int maxMessageNumber, int messageNumber) {
		// folder message numbers start from 1
		if (index.uidHashes == null) {
			// Sized once, on the first UID, to maxMessageNumber + 1; for example, 3 messages give
			// length 4.
			index.uidHashes = new long[maxMessageNumber + 1];
		}
		index.uidHashes[messageNumber] = index.hashUid(uid);
	}
}
