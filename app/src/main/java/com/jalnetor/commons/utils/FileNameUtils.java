/*
 * Escapes or replaces the characters of a fixed set in a file name, and splits names at their last
 * dot into base name and extension. Both character filters walk the string with a
 * StringCharacterIterator and test each char through isIllegalChar.
 */
package com.jalnetor.commons.utils;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class FileNameUtils {
	/**
	 * Membership is tested with indexOf, so the order of these characters does not matter.
	 */
	private static final String ILLEGAL_FILENAME_CHARS = "|\\?*<\":>+[]/\'";

	/**
	 * An empty name returns "" at once, because the iterator's first current() is DONE.
	 */
	public static String encodeIllegalChars(String filename) {
		StringBuilder filtered = new StringBuilder();
		StringCharacterIterator iterator = new StringCharacterIterator(filename);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {
			character = iterator.current();
			if (isIllegalChar(character)) {
				// Writes '%' and then the char code in lowercase hex, without padding, so ':'
				// becomes "%3a" and '/' becomes "%2f".
				filtered.append("%" + Integer.toHexString(character));
			} else {
				filtered.append(character);
			}
			character = iterator.next();
		}
		return filtered.toString();
	}

	/**
	 * A null or empty name comes back unchanged. replaceWith may be several characters, or empty
	 * to drop the illegal ones.
	 */
	public static String replaceIllegalChars(String name, String replaceWith) {
		if (StringUtils.isEmpty(name)) {
			return name;
		}
		StringBuilder filtered = new StringBuilder();
		StringCharacterIterator iterator = new StringCharacterIterator(name);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {
			character = iterator.current();
			if (isIllegalChar(character)) {
				filtered.append(replaceWith);
			} else {
				filtered.append(character);
			}
			character = iterator.next();
		}
		name = filtered.toString();
		return name;
	}

	private static boolean isIllegalChar(char ch) {
		int i = ILLEGAL_FILENAME_CHARS.indexOf(ch);
		if (i != -1) {
			return true;
		} else {
			return false;
		}
	}

	public static String getExtensionWithDot(File file) {
		return getExtensionWithDot(file.getName());
	}

	/**
	 * Cuts at the last dot and keeps it: "a.tar.gz" gives ".gz", ".bashrc" gives the whole name,
	 * and a name with no dot gives null.
	 */
	public static String getExtensionWithDot(String theName) {
		String res = null;
		if (theName != null) {
			int n = theName.lastIndexOf(".");
			if (n != -1) {
				res = theName.substring(n);
			}
		}
		return res;
	}

	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * Same cut as getExtensionWithDot, but without the dot, so "file." gives "" and "a.tar.gz"
	 * gives "gz".
	 */
	public static String getExtension(String theName) {
		String res = null;
		if (theName != null) {
			int n = theName.lastIndexOf(".");
			if (n != -1) {
				res = theName.substring(n + 1);
			}
		}
		return res;
	}

	// Returns null when the file name has no extension.
	public static String getBaseName(File file) {
		// Everything before the last dot: "a.tar.gz" gives "a.tar". A null file also gives null.
		String res = null;
		if (file != null) {
			String name = file.getName();
			int n = name.lastIndexOf(".");
			if (n != -1) {
				res = name.substring(0, n);
			}
		}
		return res;
	}
}
