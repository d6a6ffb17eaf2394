package com.elmelia.search2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagWrapper {

	private String openTag;
	private String closeTag;

	public TagWrapper(String openTag, String closeTag) {
		this.openTag = openTag;
		this.closeTag = closeTag;
	}

	/**
	 * Tokens are applied in turn, each to the text already wrapped for the earlier tokens.
	 */
	public String wrapMatches(String document, String... token) {
		String regex;

		for (String string : token) {
			// groups:
			// 2
			regex = String.format("(\\W|^)(%s)(?=\\W|$)", Pattern.quote(string));
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(document);

			// The leading boundary is kept through $1 and the trailing one is left unconsumed, so
			// "see foo." with "foo" gives "see <b>foo</b>.". A '$' or '\' in either tag is read as
			// replacement syntax.
			document = matcher.replaceAll(String.format("$1%s$2%s", openTag, closeTag));
		}
		return document;
	}
}
