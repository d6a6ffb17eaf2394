/*
 * Wraps one string value. load gets it from the ClientAccountQuery service found through
 * ServiceLocator.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;

public class SettingsValue {
	public String value;

	public static SettingsValue load() {
		return ServiceLocator.get(ClientAccountQuery.class).query();
	}
}
