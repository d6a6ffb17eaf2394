/*
 * True only when the entry's percent equals 1, so 0 or 2 gives false.
 */
package com.elmelia;

import com.elmelia.attachments.AttachmentEntry;

class FlagOneConverter implements Converter<AttachmentEntry, Boolean> {
	@Override
	public Boolean convert(AttachmentEntry item) {
		return item.percent == 1 ? true : false;
	}
}
