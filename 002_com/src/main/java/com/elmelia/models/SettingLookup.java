package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;

public class SettingLookup {

	public static String find(String accountEmail, String key) {
		AccountEntryTable table = ServiceLocator.get(AccountEntryTable.class);
		AccountEntry e = table.find(accountEmail, key);
		if (e == null) {
			return null;
		}

		// Only a null name falls back to path; an empty name is returned as is.
		if (e.name == null) {
			return e.path;
		}
		return e.name;
	}

}
