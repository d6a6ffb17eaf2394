package com.elmelia.offline;

import com.elmelia.ResetListener;
import com.elmelia.mbox.Listener;

/** Empties the session cache on a reset, and on the end of an MBOX import (mbox.Listener). */
class SessionCacheResetListener implements ResetListener, Listener {
	final SessionCache owner;

	SessionCacheResetListener(SessionCache sessionCache) {
		owner = sessionCache;
	}

	@Override
	public void onEvent() {
		owner.clearAll();
	}

	@Override
	public void execute() {
		owner.clearAll();
	}
}
