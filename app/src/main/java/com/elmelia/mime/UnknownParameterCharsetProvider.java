/*
 * Charset provider that maps the placeholder name "UNKNOWN_PARAMETER_VALUE", in any letter case,
 * to US-ASCII. Every other name gets null, which lets charset lookup continue with the other
 * providers.
 */
package com.elmelia.mime;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Iterator;

public class UnknownParameterCharsetProvider extends CharsetProvider {
	private static final String usAsciiName = "us-ascii";
	private static final String unknownValueToken = "UNKNOWN_PARAMETER_VALUE";

	@Override
	public Charset charsetForName(String charsetName) {
		boolean unknownCharsetUsed = charsetName
				.equalsIgnoreCase(unknownValueToken);

		if (!unknownCharsetUsed) {
			return null;
		}

		return Charset.forName(usAsciiName);
	}

	@Override
	public Iterator charsets() {
		return null;
	}
}
