/*
 * Auth listener with an empty error hook, so errors are tracked but not logged.
 */
package com.jalnetor.clouds.onedrive.auth;

import com.microsoft.live.LiveAuthException;

public class NoOpAuthListener extends AuthListener {

	@Override
	protected void onAuthErrorInternal(LiveAuthException aException) {
	}

}
