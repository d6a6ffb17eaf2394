package com.jalnetor.clouds.dropbox.settings;

import com.jalnetor.clouds.config.CloudConstants;

public class DropboxConstants {

	public static final String providerName = "Dropbox";

	/**
	 * The app's tokens; both stay null until the host app assigns them.
	 */
	public static String accessToken = null;
	public static String refreshToken = null;
	public static String preferenceName = CloudConstants.PreferenceName;
}
