package com.elmelia;

import com.elmelia.AccountUtils;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * A format failure is rethrown unchecked, because convert declares no checked exceptions.
 */
class AddressConverter implements Converter<InternetAddress, String> {
	@Override
	public String convert(InternetAddress item) {
		try {
			return AccountUtils.formatAddress(item);
		} catch (AddressException e) {
			throw new RuntimeException(e);
		}
	}
}
