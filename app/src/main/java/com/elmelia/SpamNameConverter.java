/*
 * Maps a spam blacklist entry to its address string field.
 */
package com.elmelia;

import com.elmelia.spam.SpamBlacklistEntry;

class SpamNameConverter implements Converter<SpamBlacklistEntry, String> {
	@Override
	public String convert(SpamBlacklistEntry item) {
		return item.addressString;
	}
}
