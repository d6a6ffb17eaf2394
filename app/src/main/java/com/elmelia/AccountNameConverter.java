/*
 * Maps a recent-folder entry to its email field.
 */
package com.elmelia;

import com.elmelia.recentfolders.RecentFolder;

class AccountNameConverter implements Converter<RecentFolder, String> {
	@Override
	public String convert(RecentFolder item) {
		return item.email;
	}
}
