/*
 * Box settings: a fixed provider name plus mutable static key, secret, user agent and preference
 * name.
 */
package com.jalnetor.clouds.box.config;

import com.jalnetor.clouds.config.CloudConstants;

public class BoxConstants {

	public static final String providerName = "Box.com";

	public static String apiKey = null;
	public static String apiSecret = null;
	public static String userAgent = CloudConstants.UserAgent;
	public static String preferenceName = CloudConstants.PreferenceName;
}
