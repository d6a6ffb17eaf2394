/*
 * Text matching for contact search. A query is split on spaces into terms, and each term must
 * occur case-insensitively at a word start. filterItems keeps contacts whose display name, name or
 * email contains every term. highlightText marks each term's first such match in bold with a
 * background color.
 */
package com.elmelia.db;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.contacts.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchFilter {

	/**
	 * @return -1 if not found.
	 */
	public static int indexOfWord(String text, String query) {
		// Skips hits that begin inside a word. If the query starts with a letter and the character
		// before the hit is a letter, the search starts again one position on. Example: in "emma
		// mark", "ma" is first found at 2 after an 'm', then at 5 after a space, so 5 is returned.
		int start = 0;
		int index = 0;
		while (true) {
			index = text.indexOf(query, start);
			if (index == -1) {
				return -1;
			}

			if (index != 0 && Character.isLetter(query.charAt(0))
					&& Character.isLetter(text.charAt(index - 1)))
			{
				start = index + 1;
				continue;
			}

			break;
		}

		return index;
	}

	private static class SearchMatch {
		public int start;
		public int length;

		public SearchMatch(int start, int length) {
			this.start = start;
			this.length = length;
		}
	}

	public static List<SearchMatch> matchWords(String string, String[] terms) {
		if (StringUtils.isNullOrEmpty(string)) {
			return Collections.emptyList();
		}

		if (terms.length == 0) {
			return Collections.emptyList();
		}

		// The text and each term are lowercased; the positions refer to the lowercased text and
		// are reused on the original by highlightText.
		String query = string.toLowerCase();

		List<SearchMatch> matches = new ArrayList<SearchMatch>();
		for (String term : terms) {
			int index = indexOfWord(query, term.toLowerCase());
			if (index != -1) {
				matches.add(new SearchMatch(index, term.length()));
			}
		}

		return matches;
	}

	public static List<Contact> filterItems(List<Contact> items, String query, int displaySize, boolean showAll) {
		// An empty query returns nothing unless showAll is set; in that case the full list is
		// returned, and displaySize must be Integer.MAX_VALUE or it throws.
		if (StringUtils.isNullOrEmpty(query)) {
			if (showAll) {
				if (displaySize != Integer.MAX_VALUE) {
					throw new RuntimeException();
				}
			} else {
				return Collections.emptyList();
			}
			return items;
		}

		LinkedList<Contact> list = new LinkedList<Contact>();
		String[] terms = splitWords(query.toString().toLowerCase());
		for (Contact item : items) {
			// Stops once displaySize contacts are kept; each contact is added at most once,
			// because a match on one field skips the rest.
			if (list.size() >= displaySize) {
				break;
			}

			if (hasText(item.displayName)) {
				if (matchesAllWords(item.displayName, terms)) {
					list.add(item);
					continue;
				}
			}

			if (hasText(item.name)) {
				if (matchesAllWords(item.name, terms)) {
					list.add(item);
					continue;
				}
			}

			if (hasText(item.email)) {
				if (matchesAllWords(item.email, terms)) {
					list.add(item);
					continue;
				}
			}
		}

		return list;
	}

	private static void highlightRange(SpannableString builder, int start, int length) {
		StyleSpan highlight = new StyleSpan(Typeface.BOLD);
		BackgroundColorSpan backgroundOn = new BackgroundColorSpan(0x80ffff96);

		int end = start + length;

		SpanUtils.setSpan(builder, backgroundOn, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpanUtils.setSpan(builder, highlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static boolean hasText(String string) {
		return !StringUtils.isNullOrEmpty(string);
	}

	public static SpannableString highlightText(String source, String query) {
		if (source == null) {
			return null;
		}

		SpannableString builder = new SpannableString(source);

		String[] terms = splitWords(query);
		List<SearchMatch> matches = matchWords(source, terms);

		for (SearchMatch match : matches) {
			highlightRange(builder, match.start, match.length);
		}

		return builder;
	}

	private static boolean matchesAllWords(String string, String[] terms) {
		if (terms.length == 0) {
			return false;
		}

		// Every term must produce a match; a repeated term matches twice at the same place and
		// still counts.
		List<SearchMatch> list = matchWords(string, terms);
		return list.size() == terms.length;
	}

	private static String[] splitWords(String string) {
		if (string == null || string.equals("")) {
			return new String[0];
		}
		return StringUtils.split(string, " ");
	}
}
