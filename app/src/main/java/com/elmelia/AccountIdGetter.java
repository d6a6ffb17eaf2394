/*
 * Maps a MessageDetails to its id field, returned as an Integer.
 */
package com.elmelia;

import com.elmelia.models.MessageDetails;

class AccountIdGetter implements Converter<MessageDetails, Integer> {
	@Override
	public Integer convert(MessageDetails value) {
		return value.id;
	}

}
