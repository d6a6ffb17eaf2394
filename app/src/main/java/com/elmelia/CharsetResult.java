/*
 * Holds the charset parameters found in the plain-text and HTML parts of one message.
 */
package com.elmelia;

class CharsetResult {
	String plainCharset;
	String htmlCharset;
}
