/*
 * Renders an InternetAddress via toUnicodeString, keeping the personal name in Unicode form.
 */
package com.elmelia;

import javax.mail.internet.InternetAddress;

class AddressUnicodeTextGetter implements Converter<InternetAddress, String> {
	@Override
	public String convert(InternetAddress value) {
		return value.toUnicodeString();
	}

}
