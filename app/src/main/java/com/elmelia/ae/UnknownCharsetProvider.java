/*
 * Charset provider that maps the name UNKNOWN_PARAMETER_VALUE, in any letter case, to US-ASCII.
 */
package com.elmelia.ae;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Iterator;

public class UnknownCharsetProvider extends CharsetProvider {
	private static final String UNKNOWN_PARAM_VALUE = "UNKNOWN_PARAMETER_VALUE";
	private static final String US_ASCII = "us-ascii";

	@Override
	public Charset charsetForName(String charsetName) {
		if (charsetName.equalsIgnoreCase(UNKNOWN_PARAM_VALUE)) {
			return Charset.forName(US_ASCII);
		}
		// Returning null for other names tells the charset lookup that this provider does not know
		// them, so other providers can resolve them.
		return null;
	}

	@Override
	public Iterator charsets() {
		return null;
	}
}
