/*
 * Reports whether TempFiles.isAvailable accepts the entry's item, boxed as a Boolean.
 */
package com.elmelia;

import com.elmelia.attachments.AttachmentEntry;
import com.elmelia.tempfiles.TempFiles;

class ItemEnabledConverter implements Converter<AttachmentEntry, Boolean> {
	@Override
	public Boolean convert(AttachmentEntry item) {
		return TempFiles.isAvailable(item.item);
	}
}
