/*
 * Inserts spaces around CJK characters so each one stands as a separate token and leaves other
 * text unchanged. A character counts as CJK by its Unicode block.
 */
package com.elmelia;

public class CjkText {
	/**
	 * Null input returns null. A space goes before each CJK character unless it starts the string
	 * or follows a space, and after a CJK run unless a space comes next. Example: "a中文b" becomes
	 * "a 中 文 b", because consecutive CJK characters are separated too.
	 */
	public static String spaceCjk(String s) {
		if (s == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		int l = s.length();
		boolean p = false;

		for (int i = 0; i < l; i++) {
			char c = s.charAt(i);
			boolean isCjk = isCjk(c);

			if (isCjk) {
				if (i != 0 && s.charAt(i - 1) != ' ') {
					sb.append(' ');
				}
				sb.append(c);
				p = true;
			} else {
				// p records whether the previous character was CJK, so a space is inserted when a
				// CJK run ends, unless the next character is a space.
				if (p && c != ' ') {
					sb.append(' ');
				}
				sb.append(c);
				p = false;
			}
		}

		return sb.toString();
	}

	/**
	 * Each char is classed on its own by Character.UnicodeBlock.of, with no table of ranges.
	 */
	static boolean isCjk(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_COMPATIBILITY
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
				|| block == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == Character.UnicodeBlock.KATAKANA
				|| block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
				|| block == Character.UnicodeBlock.HIRAGANA;
	}

	// Checks the character against fixed CJK code point ranges.
	static boolean isCjkRange(char c) {
		return (c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3400 && c <= 0x4DBF)
				|| (c >= 0x3000 && c <= 0x303F) || (c >= 0x2E80 && c <= 0x2EFF)
				|| (c >= 0x3300 && c <= 0x33FF) || (c >= 0xFE30 && c <= 0xFE4F)
				|| (c >= 0xF900 && c <= 0xFAFF);
	}
}
