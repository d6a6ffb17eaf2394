package com.jalnetor.clouds.onedrive.interfaces;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectSession;

import java.util.Set;

/**
 * What the OneDrive sign-in tells its cloud: a connected session (which hands back the cookies
 * gathered so far), a refreshed token, a dropped account, and the account's cookies.
 */
public interface OneDriveEventsListener {
	Set<String> onConnect(LiveAuthClient auth, LiveConnectSession session);

	void removeAccountFromPrefs();

	void refreshToken(String freshToken);

	Set<String> getAccountCookies();

	void addCookies(Set<String> cookies);
}
