/*
 * OneDrive credentials built from a login alone, with null as the second base value, plus a cookie
 * set.
 */
package com.jalnetor.clouds.onedrive.entity;

import com.jalnetor.clouds.model.CloudCredentials;

import java.util.Set;

public class OneDriveCloudAccount extends CloudCredentials {

	public Set<String> cookies;

	public OneDriveCloudAccount(String aLogin) {
		super(aLogin, null);
	}

}
