/*
 * Maps an OfflineMailboxMessage to the string built for it by ItemKey.fromMessage.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordFormattedGetter implements Converter<OfflineMailboxMessage, String> {
	@Override
	public String convert(OfflineMailboxMessage value) {
		return ItemKey.fromMessage(value);
	}

}
