/*
 * Maps an OfflineMailboxMessage to its subject, typed only as Object here.
 */
package com.elmelia;

import com.elmelia.mailstore.OfflineMailboxMessage;

class RecordSubjectGetter implements Converter<OfflineMailboxMessage, Object> {
	@Override
	public Object convert(OfflineMailboxMessage value) {
		return value.subject;
	}

}
