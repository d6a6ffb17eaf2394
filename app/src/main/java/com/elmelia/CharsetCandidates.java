/*
 * Holds the charsets found for an HTML part and a text part.
 */
package com.elmelia;

class CharsetCandidates {
	String htmlCharset;
	String textCharset;
}
