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

	/**
	 * Where the Drive API and its uploads are served; a setting, so that another server (a local
	 * stand-in) can take Google's place.
	 */
	public static String apiUrl = "https://www.googleapis.com/drive/v2/";
	public static String uploadUrl = "https://www.googleapis.com/upload/drive/v2/";
}
