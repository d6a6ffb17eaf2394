/*
 * Formats an address with AddressUtils and rethrows its checked address and encoding exceptions
 * unchecked, because Converter.convert declares none.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AddressUtils;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

class AddressConverter implements Converter<InternetAddress, String> {
	@Override
	public String convert(InternetAddress item) {
		try {
			return AddressUtils.formatAddress(item);
		} catch (AddressException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
