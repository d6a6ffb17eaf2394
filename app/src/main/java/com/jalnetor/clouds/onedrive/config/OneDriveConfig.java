/*
 * Cloud settings entry for OneDrive that binds its storage class through the create factory.
 */
package com.jalnetor.clouds.onedrive.config;

import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.entity.settings.CloudSettings;
import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;

public class OneDriveConfig extends CloudSettings {

	public static CloudSettings create() {
		return new OneDriveConfig();
	}

	protected OneDriveConfig() {
		// This type value is also the index into CloudTypes.names below, so the two must stay in
		// step.
		type = 3;
		storageClass = OneDriveCloudStorage.class;
		name = CloudTypes.names[3];
	}
}
