package com.jalnetor.commons.utils;

import java.nio.charset.Charset;

public class Charsets {

	public static final Charset UTF_8 = Charset.forName("UTF-8");

	public static final Charset UTF8 = UTF_8;

	public static final Charset CHARSET = UTF_8;

	/**
	 * Used where a text names no charset.
	 */
	public static final Charset DEFAULT = UTF_8;
}
