/*
 * Static OneDrive keys. ApiKey starts null and getAuthClient passes it as the client id, so it
 * must be set before that call.
 */
package com.jalnetor.clouds.onedrive.config;

import com.jalnetor.clouds.config.CloudConstants;

public class OneDriveKeys extends CloudConstants {

	public static final String Track = "OneDrive";

	public static String ApiKey = null;
	/**
	 * Copied from CloudConstants once, when the class is initialized.
	 */
	public static String UserAgent = CloudConstants.UserAgent;
	public static String PreferenceName = CloudConstants.PreferenceName;

}
