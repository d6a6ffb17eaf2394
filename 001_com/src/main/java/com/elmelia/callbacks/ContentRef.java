package com.elmelia.callbacks;

/**
 * Where one body of a stored message is kept: the key of its content in the ContentCache (null
 * while there is none) and its charset.
 */
public class ContentRef {
	public String key;
	public String encoding;
}
