/*
 * True exactly when an AttachmentItem's size equals 2; other sizes give false.
 */
package com.elmelia;

import com.elmelia.attachments2.AttachmentItem;

class ItemStateTwoGetter implements Converter<AttachmentItem, Boolean> {
	@Override
	public Boolean convert(AttachmentItem value) {
		return value.size == 2;
	}

}
