package com.jalnetor.commons.text;

import java.util.Arrays;

/**
 * Arrays written out for the trace log, e.g. "[a, b]"; null gives "null".
 */
public class ArrayFormat {
	public static String format(Object[] items) {
		return Arrays.toString(items);
	}
}
