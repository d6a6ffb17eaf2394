/*
 * Holds, as constants, the string names of custom permissions that the app refers to.
 */
package com.elmelia.pro;

public final class Permissions {
	
	public static final class PermissionNames {
		
		public static final String readSettingsPermission = "com.elmelia.READ_SETTINGS";
		
		public static final String internalPermission = "com.jalnetor.INTERNAL";

	}

}
