package com.jalnetor.commons.utils;

/**
 * Display names of sources given as a path or uri.
 */
public class DisplayNames {
	/**
	 * The last segment of the source, after its final '/'; null stays null.
	 */
	public static String of(String source) {
		if (source == null) {
			return null;
		}
		int i = source.lastIndexOf('/');
		return i == -1 ? source : source.substring(i + 1);
	}
}
