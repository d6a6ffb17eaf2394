/*
 * OneDrive's preference entry: its tracking tag and list index, its stored settings name, and a
 * blank account.
 */
package com.jalnetor.clouds.onedrive;

import com.jalnetor.clouds.CloudPreference;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;

public class OneDriveInfo extends CloudPreference {

	public OneDriveInfo() {
		// 3 is OneDrive's place in CloudTypes.names.
		super(OneDriveKeys.Track, 3);
	}

	@Override
	protected String getPreferenceName() {
		return OneDriveKeys.PreferenceName;
	}

	@Override
	public CloudCredentials createCredentials() {
		// Passes null where the login helper passes the typed user name.
		return new OneDriveCloudAccount(null);
	}
}
