/*
 * Provides base info for the Drive cloud under name GDrive and id 2, keeping preferences under
 * GDriveConfig.preferenceName.
 */
package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.gdrive.config.GDriveConfig;

public class GDriveInfo extends CloudBase {

	public GDriveInfo() {
		super("GDrive", 2);
	}

	@Override
	protected String getPreferenceName() {
		return GDriveConfig.preferenceName;
	}

}
