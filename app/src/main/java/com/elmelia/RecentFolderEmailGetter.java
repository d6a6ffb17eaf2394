/*
 * Maps a RecentFolder to its email field, returned as stored.
 */
package com.elmelia;

import com.elmelia.recentfolders.RecentFolder;

class RecentFolderEmailGetter implements Converter<RecentFolder, String> {
	@Override
	public String convert(RecentFolder value) {
		return value.email;
	}

}
