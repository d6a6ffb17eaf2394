/*
 * Builds the settings entry for Drive, tying type 2 and the name at index 2 to the GDriveService
 * class.
 */
package com.jalnetor.clouds.gdrive.settings;

import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.model.settings.CloudSettings;
import com.jalnetor.clouds.gdrive.GDriveService;

public class GDriveSettings extends CloudSettings {
	public static CloudSettings create() {
		return new GDriveSettings();
	}

	protected GDriveSettings() {
		type = 2;
		providerClass = GDriveService.class;
		name = CloudTypes.names[2];
	}
}
