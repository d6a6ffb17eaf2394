/*
 * Maps an OfflineMailboxMessage to its uid field, returned as stored.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordUidGetter implements Converter<OfflineMailboxMessage, String> {
	@Override
	public String convert(OfflineMailboxMessage value) {
		return value.uid;
	}

}
