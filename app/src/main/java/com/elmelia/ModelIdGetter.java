/*
 * Maps an Attachment2 to its own id field as an Integer.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class ModelIdGetter implements Converter<Attachment2, Integer> {
	@Override
	public Integer convert(Attachment2 value) {
		return value.id;
	}

}
