/*
 * Stand-in for the custom-tabs client's connection callback
 * (org.chromium.customtabsclient.shared.ServiceConnectionCallback; the client's shared module is not
 * served): told when the browser's custom-tabs service is connected (with its client) and when it
 * goes away.
 */
package org.chromium.customtabsclient.shared;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
	/** The service went away. */
	void onServiceDisconnected();

	/** The service is connected. */
	void onServiceConnected(CustomTabsClient client);
}
