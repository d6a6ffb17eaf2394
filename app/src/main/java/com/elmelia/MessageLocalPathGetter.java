/*
 * Maps an Attachment2 to its localPath field, not its contentUri.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class MessageLocalPathGetter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 value) {
		return value.localPath;
	}

}
