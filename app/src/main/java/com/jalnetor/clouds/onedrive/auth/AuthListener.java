/*
 * Adapts the Live SDK authentication callbacks. Each public callback is final, so it always
 * records the event under the "OneDrive" tag before passing control to a protected hook that
 * subclasses override.
 */
package com.jalnetor.clouds.onedrive.auth;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DebugLog;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

public class AuthListener implements LiveAuthListener {

	@Override
	public final void onAuthComplete(LiveStatus aStatus, LiveConnectSession aSession, Object aUserState) {
		Track.me("OneDrive", "onAuthComplete. LiveStatus: %s. Session: %s. UserState: %s", aStatus, aSession, aUserState);
		onAuthCompleteInternal(aStatus, aSession, aUserState);
	}

	@Override
	public final void onAuthError(LiveAuthException aException, Object aUserState) {
		Track.me("OneDrive", "onAuthError: %s. UserState", aException, aUserState);
		onAuthErrorInternal(aException);
	}

	/**
	 * Does nothing by default; subclasses override it to react to the session.
	 */
	protected void onAuthCompleteInternal(LiveStatus aStatus, LiveConnectSession aSession, Object aUserState) {
	}

	/**
	 * Only writes the exception message to the debug log; it calls getMessage, so aException must
	 * not be null.
	 */
	protected void onAuthErrorInternal(LiveAuthException aException) {
		DebugLog.log(aException.getMessage());
	}

}
