/*
 * Combines selected text, a preamble and an original body into quoted content, in plain or HTML
 * form.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.ComposeState;

public class QuoteBuilder {
	/**
	 * Null selected text or body become empty strings, and carriage returns are stripped from the
	 * body only.
	 */
	public static String quotePlain(ComposeState composeState, String selectedText, String preamble, String body) {
		String s = "";
		selectedText = selectedText == null ? s : selectedText;
		body = body == null ? s : body;
		body = body.replace("\r", s);
		return selectedText + preamble + body;
	}

	public static String quoteHtml(ComposeState composeState, String selectedText, String preamble, String body) {
		if (body == null)
			body = "";

		String s = "";
		selectedText = selectedText == null ? s : selectedText;

		StringBuilder div = new StringBuilder();
		{
			div.append("<div>");
			div.append(selectedText);
			div.append(preamble);
			div.append("</div>");
		}

		// the quote goes right after the opening body tag when there is one
		StringBuilder result = new StringBuilder();
		// With body "<html><body class=x>hi", the prefix ends after "class=x>", so the div lands
		// before "hi"; with no body tag the div is simply prepended.
		int bodyIndex = body.indexOf("<body");
		if (bodyIndex == -1) {
			result.append(div);
			result.append(body);
		} else {
			String prefix = body.substring(0, body.indexOf(">", bodyIndex) + 1);
			String postfix = body.substring(body.indexOf(">", bodyIndex) + 1);

			result.append(prefix);
			result.append(div);
			result.append(postfix);
		}

		return result.toString();
	}
}
