/*
 * Renders an InternetAddress through MailUtils.getDisplayName.
 */
package com.elmelia;

import com.elmelia.mailparse.MailUtils;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

class AddressFormattedTextGetter implements Converter<InternetAddress, String> {
	@Override
	public String convert(InternetAddress value) {
		// convert declares no checked exceptions, so AddressException leaves wrapped in a
		// RuntimeException carrying it as cause.
		try {
			return MailUtils.getDisplayName(value);
		} catch (AddressException e) {
			throw new RuntimeException(e);
		}
	}

}
