/*
 * String helpers for file names: splitting off an extension or base name at the last dot,
 * comparing two files by canonical path, and escaping or replacing the characters listed in
 * INVALID_FILE_NAME_CHARS. Escaping and replacing share isInvalidChar, so changing that constant
 * changes both.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class FileNames {
	private static final String INVALID_FILE_NAME_CHARS = "|\\?*<\":>+[]/'";

	public static String getExtension(File file) {
		return getExtensionWithDot(file.getName());
	}

	public static String getExtensionWithoutDot(File aFile) {
		return getExtensionWithoutDot(aFile.getName());
	}

	public static boolean isSameFile(File aFile1, File aFile2) {
		return CommonHelpers.equalsNullable(getCanonicalPathOrNull(aFile1), getCanonicalPathOrNull(aFile2));
	}

	/**
	 * Each listed character becomes '%' plus its lowercase hex code with no padding, so "a:b?"
	 * becomes "a%3ab%3f". All other characters are copied as they are.
	 */
	public static String encodeFileName(String aName) {
		StringBuilder sb = new StringBuilder();
		StringCharacterIterator it = new StringCharacterIterator(aName);
		while (it.current() != CharacterIterator.DONE) {
			char current = it.current();
			if (isInvalidChar(current)) {
				sb.append("%" + Integer.toHexString(current));
			}
			else {
				sb.append(current);
			}
			it.next();
		}
		return sb.toString();
	}

	/**
	 * Null or empty input is returned unchanged. The replacement can be any string, and an empty
	 * one simply drops the character.
	 */
	public static String replaceInvalidChars(String charsequence, String replacement) {
		if (StringUtils.isNullOrEmpty(charsequence)) {
			return charsequence;
		}

		StringBuilder sb = new StringBuilder();

		StringCharacterIterator it = new StringCharacterIterator(charsequence);
		while (it.current() != CharacterIterator.DONE) {
			char current = it.current();
			if (isInvalidChar(current)) {
				sb.append(replacement);
			}
			else {
				sb.append(current);
			}
			it.next();
		}

		charsequence = sb.toString();

		return charsequence;
	}

	private static boolean isInvalidChar(char c) {
		return INVALID_FILE_NAME_CHARS.indexOf(c) != -1;
	}

	/**
	 * Canonical paths resolve "." and ".." and links, so two different File objects can compare
	 * equal. An IOException is rethrown as an unchecked RuntimeException, which isSameFile passes
	 * on to its caller.
	 */
	private static String getCanonicalPathOrNull(File aFile) {
		try {
			return aFile == null ? null : aFile.getCanonicalPath();
		}
		catch (IOException aEx) {
			throw new RuntimeException(aEx);
		}
	}

	/**
	 * Drops the leading dot, so "a.txt" gives "txt" and a name that ends in a dot gives "".
	 */
	public static String getExtensionWithoutDot(String aName) {
		String extWithDot = getExtensionWithDot(aName);
		if (extWithDot == null) {
			return null;
		}
		return extWithDot.substring(1);
	}

	/**
	 * Cuts at the last dot anywhere in the name: "a.tar.gz" gives ".gz", "notes" gives null, and
	 * ".hidden" gives the whole ".hidden".
	 */
	public static String getExtensionWithDot(String aName) {
		String result = null;
		if (aName != null) {
			int pos = aName.lastIndexOf(".");
			if (pos != -1) {
				result = aName.substring(pos);
			}
		}
		return result;
	}

	/**
	 * Cuts at the last dot, so "a.b.txt" gives "a.b". A name with no dot is returned whole.
	 */
	public static String getBaseName(File aFile) {
		if (aFile == null) {
			return null;
		}

		String result = aFile.getName();
		int pos = result.lastIndexOf(".");
		if (pos != -1) {
			result = result.substring(0, pos);
		}
		return result;
	}
}
