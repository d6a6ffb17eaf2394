/*
 * Charset provider that maps the name UNKNOWN_PARAMETER_VALUE, in any letter case, to US-ASCII and
 * answers null for every other name, so that placeholder decodes as ASCII.
 */
package com.elmelia.mime;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Iterator;

public class UnknownParameterCharsetProvider extends CharsetProvider {

	final private static String unknownParameterValue = "UNKNOWN_PARAMETER_VALUE";
	final private static String asciiCharsetName = "us-ascii";

	@Override
	public Charset charsetForName(String charsetName) {
		if (charsetName.equalsIgnoreCase(unknownParameterValue)) {
			return Charset.forName(asciiCharsetName);
		}
		return null;
	}

	@Override
	public Iterator charsets() {
		return null;
	}
}
