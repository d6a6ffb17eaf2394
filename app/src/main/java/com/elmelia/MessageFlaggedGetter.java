/*
 * Yields the Boolean that TnefExtractor.isTnefAttachment returns for the given Attachment2.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;
import com.elmelia.tnef.TnefExtractor;

class MessageFlaggedGetter implements Converter<Attachment2, Boolean> {
	@Override
	public Boolean convert(Attachment2 value) {
		return TnefExtractor.isTnefAttachment(value);
	}

}
