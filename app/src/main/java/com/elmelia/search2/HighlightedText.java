/*
 * Holds the highlighted snippet. MailSearch.search leaves text null when no body is found.
 */
package com.elmelia.search2;

public class HighlightedText {
	public CharSequence text;
}
