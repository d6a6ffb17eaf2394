/*
 * Renders an OfflineMailboxMessage's id through String.valueOf; RecordIdIntegerGetter returns the
 * same field as an Integer.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordIdStringGetter implements Converter<OfflineMailboxMessage, String> {
	@Override
	public String convert(OfflineMailboxMessage value) {
		return String.valueOf(value.id);
	}

}
