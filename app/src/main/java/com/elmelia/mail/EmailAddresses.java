package com.elmelia.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Email addresses as the account screens keep them.
 */
public class EmailAddresses {

	/**
	 * The bare address of the typed text, without display name or surrounding spaces. Null or
	 * blank text gives null; text that is not one valid address throws.
	 */
	public static String normalize(String text) throws AddressException {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		InternetAddress address = new InternetAddress(text.trim(), true);
		return address.getAddress();
	}
}
