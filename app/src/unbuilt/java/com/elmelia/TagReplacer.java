/*
 * Wraps each case-insensitive match of the given tags in prefix and suffix, applying one tag after
 * another to the text so far.
 */
package com.elmelia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagReplacer {
	public static String replaceInTags(String text, String prefix, String suffix, String... tags) {
		// A $ or \ in prefix or suffix is read as replacement syntax. Example: "hello world" with
		// tag "world", prefix "<b>" and suffix "</b>" gives "hello <b>world</b>".
		String replacement = String.format("$1%s$2%s$3", prefix, suffix);

		for (String tag : tags) {
			// The tag is inserted into the regex as is, so any regex characters in it act as
			// pattern syntax.
			String regex = "(>?[^<]*?)(" + tag + ")([^>]*?<?)";
			Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);

			StringBuffer sb = new StringBuffer();
			while (matcher.find())
				matcher.appendReplacement(sb, replacement);
			matcher.appendTail(sb);

			text = sb.toString();
		}

		return text;
	}
}
