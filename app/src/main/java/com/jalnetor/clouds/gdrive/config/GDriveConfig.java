/*
 * Registers GDriveCloud at sort position 2. The title is read from CloudTitles.TITLES at that same
 * index, so sortOrder must be set before title.
 */
package com.jalnetor.clouds.gdrive.config;

import com.jalnetor.clouds.constants.CloudTitles;
import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.model.provider.ProviderDescriptor;

public class GDriveConfig extends ProviderDescriptor {

	public static ProviderDescriptor create() {
		return new GDriveConfig();
	}

	protected GDriveConfig() {
		sortOrder = 2;
		providerClass = GDriveCloud.class;
		title = CloudTitles.TITLES[sortOrder];
	}
}
