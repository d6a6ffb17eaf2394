/*
 * Registers GDriveCloud under cloud id 2, whose display name the base class looks up in
 * CloudTypes.names.
 */
package com.jalnetor.clouds.gdrive.config;

import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.info.CloudInfo;

public class GDriveCloudInfo extends CloudInfo {

	public GDriveCloudInfo() {
		super(2, GDriveCloud.class);
	}

}
