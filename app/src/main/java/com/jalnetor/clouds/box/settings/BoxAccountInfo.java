/*
 * Settings entry that links the Box cloud type to BoxCloudProvider; create() returns a new one.
 */
package com.jalnetor.clouds.box.settings;

import com.jalnetor.clouds.box.BoxCloudProvider;
import com.jalnetor.clouds.constants.CloudTypes;
import com.jalnetor.clouds.model.settings.CloudSettings;

public class BoxAccountInfo extends CloudSettings {

	public static CloudSettings create() {
		return new BoxAccountInfo();
	}

	protected BoxAccountInfo() {
		id = 1;
		providerClass = BoxCloudProvider.class;
		cloudType = CloudTypes.values[1];
	}

}
