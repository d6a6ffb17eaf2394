/*
 * Maps an OfflineMailboxMessage to its itemId string, separate from its id.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordItemIdGetter implements Converter<OfflineMailboxMessage, String> {
	@Override
	public String convert(OfflineMailboxMessage value) {
		return value.itemId;
	}

}
