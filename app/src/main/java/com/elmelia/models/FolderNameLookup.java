/*
 * Returns a folder's custom name, else its path, or null when no options are stored for that email
 * and path.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;

public class FolderNameLookup {
	public static String getDisplayName(String email, String path) {
		FolderOptions options = ServiceLocator.get(FolderOptionsStore.class).getOptions(email, path);
		return options == null ? null : options.name == null ? options.path : options.name;
	}
}
