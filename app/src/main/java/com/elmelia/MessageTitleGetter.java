/*
 * Maps an Attachment2 to its contentId field, returned as stored.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class MessageTitleGetter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 value) {
		return value.contentId;
	}

}
