// Stand-in for the OneDrive (Live Connect) sign-in SDK's LiveAuthListener, which no registry
// serves: the two callbacks the app's OneDrive listeners implement.
package com.microsoft.live;

public interface LiveAuthListener {
	void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

	void onAuthError(LiveAuthException exception, Object userState);
}
