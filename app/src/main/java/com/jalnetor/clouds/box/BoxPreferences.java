/*
 * Account registry for Box, named after the Box provider and stored under BoxSettings' preference
 * name.
 */
package com.jalnetor.clouds.box;

import com.jalnetor.clouds.CloudPreference;
import com.jalnetor.clouds.box.settings.BoxSettings;

public class BoxPreferences extends CloudPreference {

	public BoxPreferences() {
		super(BoxSettings.providerName, 1);
	}

	@Override
	protected String getPreferenceName() {
		return BoxSettings.preferenceName;
	}

}
