/*
 * Maps a Recipient to its fullAddress field rather than the bare address.
 */
package com.elmelia;

import com.elmelia.activity.messagecompose.Recipient;

class ComposeAttachmentFullAddressGetter implements Converter<Recipient, String> {
	@Override
	public String convert(Recipient value) {
		return value.fullAddress;
	}

}
