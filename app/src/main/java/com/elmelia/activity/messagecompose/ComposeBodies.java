/*
 * Holds one message body as plain text and as HTML; either may be null or empty.
 */
package com.elmelia.activity.messagecompose;

public class ComposeBodies {
	public String plainText;
	public String htmlText;
}
