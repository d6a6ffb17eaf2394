/*
 * True only when the entry's percent equals 2, so 1 gives false.
 */
package com.elmelia;

import com.elmelia.attachments.AttachmentEntry;

class FlagTwoConverter implements Converter<AttachmentEntry, Boolean> {
	@Override
	public Boolean convert(AttachmentEntry item) {
		return item.percent == 2 ? true : false;
	}
}
