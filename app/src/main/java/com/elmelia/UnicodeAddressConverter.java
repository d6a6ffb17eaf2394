/*
 * Renders the address with InternetAddress.toUnicodeString, leaving non-ASCII characters
 * unencoded.
 */
package com.elmelia;

import javax.mail.internet.InternetAddress;

class UnicodeAddressConverter implements Converter<InternetAddress, String> {
	@Override
	public String convert(InternetAddress item) {
		return item.toUnicodeString();
	}
}
