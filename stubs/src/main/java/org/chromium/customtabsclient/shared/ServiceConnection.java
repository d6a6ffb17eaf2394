/*
 * Stand-in for the custom-tabs client's service connection
 * (org.chromium.customtabsclient.shared.ServiceConnection; the client's shared module is not
 * served): hands the connection's events to its callback.
 */
package org.chromium.customtabsclient.shared;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

public class ServiceConnection extends CustomTabsServiceConnection {
	private final ServiceConnectionCallback callback;

	public ServiceConnection(ServiceConnectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
		callback.onServiceConnected(client);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		callback.onServiceDisconnected();
	}
}
