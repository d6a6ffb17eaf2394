/*
 * Stand-in for the custom-tabs client's connection callback (org.chromium.customtabsclient.shared.c;
 * the client's shared module is not served): told when the browser's custom-tabs service is
 * connected (with its client) and when it goes away.
 */
package org.chromium.customtabsclient.shared;

import android.support.customtabs.CustomTabsClient;

public interface c {
	/** The service went away. */
	void a();

	/** The service is connected. */
	void a(CustomTabsClient client);
}
