package com.jalnetor.clouds.gdrive.config;

import com.jalnetor.clouds.constants.CloudConstants;

public class GDriveConstants extends CloudConstants {
	public static final String PROVIDER_NAME = "GDrive";

	/**
	 * Both start null and must be assigned before any auth URL is built; otherwise the text "null"
	 * is appended.
	 */
	public static String clientId = null;
	public static String clientSecret = null;

	public static String authUrl = AUTH_URL;
	public static String tokenUrl = TOKEN_URL;
}
