/*
 * Returns MessageDetails.stateCache.label; a null stateCache throws NullPointerException.
 */
package com.elmelia;

import com.elmelia.models.MessageDetails;

class AccountNameLabelGetter implements Converter<MessageDetails, String> {
	@Override
	public String convert(MessageDetails value) {
		return value.stateCache.label;
	}

}
