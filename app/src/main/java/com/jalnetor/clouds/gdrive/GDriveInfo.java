/*
 * Gives CloudInfo the name "GDrive" and the value 2, and sends token requests to
 * GDriveConstants.tokenUrl, which is read on each call.
 */
package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudInfo;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;

public class GDriveInfo extends CloudInfo {

	public GDriveInfo() {
		super("GDrive", 2);
	}

	@Override
	protected String getTokenEndpoint() {
		return GDriveConstants.tokenUrl;
	}

}
