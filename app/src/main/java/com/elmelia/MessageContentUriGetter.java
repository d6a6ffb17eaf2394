/*
 * Maps an Attachment2 to its contentUri string, returned unparsed.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class MessageContentUriGetter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 value) {
		return value.contentUri;
	}

}
