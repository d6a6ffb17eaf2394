/*
 * Registers cloud type 3 for the source list; the same index picks its display name from
 * CloudTypes.names, and the icon is set after construction.
 */
package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;

/**
 * OneDrive (CloudTypes 3).
 */
public class ContactEntityType extends CloudInfo {

	public ContactEntityType() {
		super(3, CloudTypes.names[3], OneDriveCloudStorage.class);
		setIconRes(R.drawable.fbrowse_onedrive);
	}
}
