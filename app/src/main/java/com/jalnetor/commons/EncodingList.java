/*
 * Builds, on first request, a fixed list of text encodings, each with a display name such as
 * "Western (ISO-8859-1)" and the charset named inside its parentheses. The first entry is
 * auto-detect, with a null charset. getEncodings creates the list once and returns the same
 * instance on every later call.
 */
package com.jalnetor.commons;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class EncodingList {

	public static final String UTF_8 = "utf-8";
	public static final String ISO_8859_1 = "iso-8859-1";
	public static final String BASE64 = "base64";
	/**
	 * Null until the first getEncodings call; after that it holds the one list returned to every
	 * caller.
	 */
	private static List<EncodingItem> encodings;

	// Takes the text between the parentheses of a display name
	private static String extractCharset(String name) {
		// For "Japanese (Shift_JIS)", start is 9 and end is 19, so substring(10, 19) yields
		// "Shift_JIS".
		int start = name.indexOf('(');
		int end = name.indexOf(')');
		// A name without '(' and ')' makes both indexes -1, and substring(0, -1) then throws, so
		// every name passed here must contain both.
		String charset = name.substring(start + 1, end);

		// Empty parentheses such as "Name ()" give start + 1 == end and an empty string, which
		// becomes null like the auto-detect entry.
		if (CommonHelpers.isNullOrEmptyString(charset))
			charset = null;

		return charset;
	}

	public static List<EncodingItem> getEncodings() {

		if (encodings == null) {
			encodings = CommonHelpers.newArrayList();
			addDefaultEncodings(encodings);
		}

		return encodings;
	}

	private static void addDefaultEncodings(List<EncodingItem> encodings) {
		EncodingItem i;
		// Built by hand because the name "Auto detect" has no parentheses and would make
		// extractCharset throw; being added first keeps it at index 0.
		i = new EncodingItem();
		i.name = "Auto detect";
		i.charset = null;
		encodings.add(i);
		// Entries appear to callers in the order they are added here.
		addEncoding(encodings, "Unicode (UTF-8)");
		addEncoding(encodings, "Unicode (UTF-16LE)");
		addEncoding(encodings, "Arabic (Windows-1256)");
		addEncoding(encodings, "Arabic (ISO-8859-6)");
		addEncoding(encodings, "Baltic (ISO-8859-4)");
		addEncoding(encodings, "Baltic (ISO-8859-13)");
		addEncoding(encodings, "Baltic (Windows-1257)");
		addEncoding(encodings, "Celtic (ISO-8859-14)");
		addEncoding(encodings, "Central European (ISO-8859-2)");
		addEncoding(encodings, "Central European (Windows-1250)");
		addEncoding(encodings, "Chinese Simplified (GBK)");
		addEncoding(encodings, "Chinese Simplified (gb18030)");
		addEncoding(encodings, "Chinese Traditional (Big5)");
		addEncoding(encodings, "Chinese Traditional (Big5-HKSCS)");
		addEncoding(encodings, "Cyrillic (KOI8-U)");
		addEncoding(encodings, "Cyrillic (ISO-8859-5)");
		addEncoding(encodings, "Cyrillic (KOI8-R)");
		addEncoding(encodings, "Cyrillic (Windows-1251)");
		addEncoding(encodings, "Greek (ISO-8859-7)");
		addEncoding(encodings, "Greek (Windows-1253)");
		addEncoding(encodings, "Hebrew (windows-1255)");
		addEncoding(encodings, "Hebrew (ISO-8859-8-I)");
		addEncoding(encodings, "Hebrew (ISO-8859-8)");
		addEncoding(encodings, "Japanese (Shift_JIS)");
		addEncoding(encodings, "Japanese (EUC-JP)");
		addEncoding(encodings, "Japanese (ISO-2022-JP)");
		addEncoding(encodings, "Korean (CP949)");
		addEncoding(encodings, "Nordic (ISO-8859-10)");
		addEncoding(encodings, "Romanian (ISO-8859-16)");
		addEncoding(encodings, "South European (ISO-8859-3)");
		addEncoding(encodings, "Thai (Windows-874)");
		addEncoding(encodings, "Turkish (ISO-8859-9)");
		addEncoding(encodings, "Vietnamese (Windows-1258)");
		addEncoding(encodings, "Western (ISO-8859-1)");
		addEncoding(encodings, "Western (ISO-8859-15)");
		addEncoding(encodings, "Western (Windows-1252)");
		addEncoding(encodings, "Western (Macintosh)");
	}

	/**
	 * Deriving the charset from the display name keeps the two consistent for every entry added
	 * this way.
	 */
	private static void addEncoding(List<EncodingItem> encodings, String name) {
		EncodingItem i = new EncodingItem();
		i.name = name;
		i.charset = extractCharset(name);
		encodings.add(i);
	}

}
