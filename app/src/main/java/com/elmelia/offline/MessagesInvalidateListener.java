/*
 * Invalidates the named folder of the owning session when an account-and-folder event matches the
 * session's account.
 */
package com.elmelia.offline;

import com.elmelia.PairCallback;

class MessagesInvalidateListener implements PairCallback {

	final OfflineMailboxSession session;

	MessagesInvalidateListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onValues(String account, String folder) {
		if (session.isSameAccount(account)) {
			session.invalidateMessages(folder);
		}
	}

}
