/*
 * Stand-in for the custom-tabs client's service connection (org.chromium.customtabsclient.shared.b_2;
 * the client's shared module is not served): hands the connection's events to its callback.
 */
package org.chromium.customtabsclient.shared;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

public class b_2 extends CustomTabsServiceConnection {
	private final c callback;

	public b_2(c callback) {
		this.callback = callback;
	}

	@Override
	public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
		callback.a(client);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		callback.a();
	}
}
