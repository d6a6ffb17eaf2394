package com.elmelia.offline;

import com.elmelia.ResetListener;

class SessionCacheResetListener implements ResetListener {
	final SessionCache owner;

	SessionCacheResetListener(SessionCache sessionCache) {
		owner = sessionCache;
	}

	@Override
	public void onEvent() {
		owner.clearAll();
	}
}
