/*
 * Preference descriptor for Box that passes the provider name and 1 up to CloudPreference and
 * takes its preference name from BoxConstants.
 */
package com.jalnetor.clouds.box;

import com.jalnetor.clouds.CloudPreference;
import com.jalnetor.clouds.box.config.BoxConstants;

public class BoxDescriptor extends CloudPreference {

	public BoxDescriptor() {

		super(BoxConstants.providerName, 1);
	}

	@Override
	protected String getPreferenceName() {

		return BoxConstants.preferenceName;
	}
}
