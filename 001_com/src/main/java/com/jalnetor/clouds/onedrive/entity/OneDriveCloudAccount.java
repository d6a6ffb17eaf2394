package com.jalnetor.clouds.onedrive.entity;

import com.jalnetor.clouds.entity.CloudAccount;

import java.util.Set;

public class OneDriveCloudAccount extends CloudAccount {

	public Set<String> cookies;

	public OneDriveCloudAccount(String aLogin) {
		// The second base argument is left null; login later fills token with the refresh token.
		super(aLogin, null);
	}

}
