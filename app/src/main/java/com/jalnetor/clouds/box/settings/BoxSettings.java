/*
 * Box configuration: a fixed provider name, plus a key and secret that start null and a user agent
 * and preference name that default to shared values.
 */
package com.jalnetor.clouds.box.settings;

import com.jalnetor.clouds.config.CloudConstants;

public class BoxSettings {

	public static final String providerName = "Box.com";

	public static String apiKey = null;
	public static String apiSecret = null;
	public static String userAgent = CloudConstants.UserAgent;
	public static String preferenceName = CloudConstants.PreferenceName;
}
