/*
 * Maps an OfflineMailboxMessage to its id field, returned as an Integer.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordIdIntegerGetter implements Converter<OfflineMailboxMessage, Integer> {
	@Override
	public Integer convert(OfflineMailboxMessage value) {
		return value.id;
	}

}
