package com.elmelia.offline;

import com.elmelia.mbox.MailboxResetListener;

class SessionCacheResetListener implements MailboxResetListener {
	final SessionCache owner;

	SessionCacheResetListener(SessionCache sessionCache) {
		owner = sessionCache;
	}

	@Override
	public void onReset() {
		owner.clearAll();
	}
}
