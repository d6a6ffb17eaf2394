/*
 * Receives flag-change events and, only when they belong to the session's own account, applies the
 * flag value to that session's cached copies of the messages.
 */
package com.elmelia.offline;

import javax.mail.Flags;

class FlagsUpdateListener implements FlagChangeListener {

	final OfflineMailboxSession session;

	FlagsUpdateListener(OfflineMailboxSession parent) {
		this.session = parent;
	}

	@Override
	public void onFlagsChanged(String account, String folder,
			String[] uids, Flags.Flag flag, boolean value) {
		if (session.isSameAccount(account)) {
			session.cacheUpdateFlags(folder, uids, flag, value);
		}
	}

}
