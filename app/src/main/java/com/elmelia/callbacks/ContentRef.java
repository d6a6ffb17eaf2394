package com.elmelia.callbacks;

/**
 * Where one body of a stored message is kept: the key of its content in the ContentCache (null
 * while there is none) and its charset, or the text itself when it is held inline.
 */
public class ContentRef {
	public String key;
	public String encoding;
	public String inlineText;

	public ContentRef copy() {
		ContentRef c = new ContentRef();
		c.key = key;
		c.encoding = encoding;
		c.inlineText = inlineText;
		return c;
	}
}
