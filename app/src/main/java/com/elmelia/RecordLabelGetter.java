/*
 * Returns extra.name of an OfflineMailboxMessage; a null extra throws NullPointerException.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordLabelGetter implements Converter<OfflineMailboxMessage, String> {
	@Override
	public String convert(OfflineMailboxMessage value) {
		return value.extra.name;
	}

}
