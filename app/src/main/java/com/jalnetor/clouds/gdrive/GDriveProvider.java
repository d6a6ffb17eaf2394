/*
 * Binds the provider name and type 2 to the base preference class and takes its preference name
 * from the constants.
 */
package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudPreference;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;

public class GDriveProvider extends CloudPreference {
	public GDriveProvider() {
		super(GDriveConstants.providerName, 2);
	}

	@Override
	protected String getPreferenceName() {
		return GDriveConstants.preferenceName;
	}
}
