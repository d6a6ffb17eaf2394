package com.elmelia;

import com.elmelia.filters.AttachmentFilter;
import com.elmelia.models.Attachment;

/**
 * True when AttachmentFilter.matches accepts the attachment, false otherwise.
 */
class ItemBooleanConverter implements Converter<Attachment, Boolean> {
	@Override
	public Boolean convert(Attachment item) {
		return AttachmentFilter.matches(item);
	}
}
