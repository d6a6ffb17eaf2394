/*
 * Decides whether an AttachmentItem's wrapped item has a content id, delegating to
 * AttachmentUtils.hasContentId.
 */
package com.elmelia;

import com.elmelia.attachments2.AttachmentItem;
import com.elmelia.download.AttachmentUtils;

class ItemValidGetter implements Converter<AttachmentItem, Boolean> {
	@Override
	public Boolean convert(AttachmentItem value) {
		return AttachmentUtils.hasContentId(value.item);
	}

}
