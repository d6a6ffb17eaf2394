/*
 * Holds Drive settings as mutable statics; key and secret start null, while user agent and
 * preference name take the inherited UserAgent and PreferenceName values.
 */
package com.jalnetor.clouds.gdrive.config;

import com.jalnetor.clouds.config.CloudSettings;

public class GDriveConfig extends CloudSettings {

	public static final String providerName = "GDrive";

	public static String apiKey = null;
	public static String apiSecret = null;
	public static String userAgent = UserAgent;
	public static String preferenceName = PreferenceName;

}
