/*
 * Maps an Attachment2 to its messageId field rather than its own id.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class MessageParentIdGetter implements Converter<Attachment2, Integer> {
	@Override
	public Integer convert(Attachment2 value) {
		return value.messageId;
	}

}
