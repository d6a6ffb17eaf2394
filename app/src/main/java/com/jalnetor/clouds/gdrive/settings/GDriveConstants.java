/*
 * Drive settings: the provider name is fixed, while key, secret, user agent and preference name
 * are mutable statics starting from shared defaults.
 */
package com.jalnetor.clouds.gdrive.settings;

import com.jalnetor.clouds.config.CloudConstants;

public class GDriveConstants extends CloudConstants {
	public static final String providerName = "GDrive";
	public static String apiKey = null;
	public static String apiSecret = null;
	public static String userAgent = CloudConstants.UserAgent;
	public static String preferenceName = CloudConstants.PreferenceName;
}
