/*
 * Reports whether AttachmentFilter.matches accepts the attachment, boxed as a Boolean.
 */
package com.elmelia;

import com.elmelia.filters.AttachmentFilter;
import com.elmelia.models.Attachment2;

class ItemBooleanConverter implements Converter<Attachment2, Boolean> {
	@Override
	public Boolean convert(Attachment2 item) {
		return AttachmentFilter.matches(item);
	}
}
