/*
 * Maps an Attachment2 to its id rendered through String.valueOf.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class MessageIdStringGetter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 value) {
		return String.valueOf(value.id);
	}

}
