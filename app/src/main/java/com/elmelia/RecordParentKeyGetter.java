/*
 * Maps an OfflineMailboxMessage to its parentKey field, returned as stored.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordParentKeyGetter implements Converter<OfflineMailboxMessage, String> {
	@Override
	public String convert(OfflineMailboxMessage value) {
		return value.parentKey;
	}

}
