/*
 * Writes fixed strings into the Config fields for the API key, client id, four project ids, app
 * guid and client secret, then turns on Config.enabled and Config.verbose. Code that reads those
 * fields sees these values only after configure() has run.
 */
package com.jalnetor.config.keys;

import com.jalnetor.settings.Config;

public class ConfigKeys {
	public static void configure() {
		setApiKey();
		setClientId();
		setProjectIds();
		setAppGuid();
		setClientSecret();

		Config.enabled = true;
		Config.verbose = true;
	}

	private static void setApiKey() {
		Config.apiKey.value = "YOUR_API_KEY";
	}

	private static void setClientSecret() {
		Config.clientSecret.value = "YOUR_CLIENT_SECRET";
	}

	private static void setAppGuid() {
		Config.appGuid.value = "YOUR_APP_GUID";
	}

	private static void setClientId() {
		Config.clientId.value = "YOUR_CLIENT_ID";
	}

	private static void setProjectIds() {
		Config.projectIds.first = "YOUR_PROJECT_ID_1";

		Config.projectIds.second = "YOUR_PROJECT_ID_2";

		Config.projectIds.third = "YOUR_PROJECT_ID_3";
		Config.projectIds.fourth = "YOUR_PROJECT_ID_4";
	}
}
