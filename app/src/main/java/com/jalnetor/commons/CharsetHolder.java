package com.jalnetor.commons;

/**
 * The name of the charset a text was read in.
 */
public class CharsetHolder {
	public String charset;
}
