/*
 * Maps a SpamBlacklistItem to its email field, the only field read here.
 */
package com.elmelia;

import com.elmelia.spam.SpamBlacklistItem;

class SpamMessageTextGetter implements Converter<SpamBlacklistItem, String> {
	@Override
	public String convert(SpamBlacklistItem value) {
		return value.email;
	}

}
