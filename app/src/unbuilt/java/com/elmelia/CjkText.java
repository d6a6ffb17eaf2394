package com.elmelia;

public class CjkText {
	// Separates CJK characters from each other and from the surrounding text with spaces.
	public static String spaceCjk(String x) {
		if (x == null)
			return null;

		StringBuilder sb = new StringBuilder();
		int l = x.length();
		boolean isCjk = false;
		for (int i = 0; i < l; i++) {
			char ch = x.charAt(i);
			if (isCjk(ch)) {
				// A space goes before a CJK char unless it is first or follows a space. Example:
				// "ab中文c" becomes "ab 中 文 c".
				if (i != 0 && x.charAt(i - 1) != ' ') {
					sb.append(' ');
				}
				sb.append(ch);
				isCjk = true;
			} else {
				// Closes a CJK run with a space before the following non-CJK char, unless it is a space.
				if (isCjk && ch != ' ') {
					sb.append(' ');
				}
				sb.append(ch);
				isCjk = false;
			}
		}
		return sb.toString();
	}

	/**
	 * Decides by Unicode block, so Hiragana and Katakana count as CJK too.
	 */
	static boolean isCjk(char c) {
		Character.UnicodeBlock x = Character.UnicodeBlock.of(c);
		return x == Character.UnicodeBlock.CJK_COMPATIBILITY
				|| x == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
				|| x == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| x == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
				|| x == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
				|| x == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| x == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| x == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| x == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| x == Character.UnicodeBlock.KATAKANA
				|| x == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
				|| x == Character.UnicodeBlock.HIRAGANA
				;
	}

	/**
	 * Checks fixed char ranges, all bounds inclusive, instead of Unicode blocks.
	 */
	static boolean isCjkChar(char c) {
		return (0x4E00 <= c && c <= 0x9fff) // CJK
				|| (0x3400 <= c && c <= 0x4DBF) // CJK ext A
				|| (0x3000 <= c && c <= 0x303F) // CJK symbols and punctuation
				|| (0x2E80 <= c && c <= 0x2EFF) // Radicals
				|| (0x3300 <= c && c <= 0x33FF) // Squared katakanas
				|| (0xFE30 <= c && c <= 0xFE4F) // Various forms
				|| (0xF900 <= c && c <= 0xFAFF) // Various kanjis
				;
	}
}
