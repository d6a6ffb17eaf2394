/*
 * Filters contact records by a search query and marks matched terms in text. The query is
 * lowercased and split on spaces into terms; a record passes when its label, display name or
 * address, tried in that order, contains every term at a word start, and highlight uses the same
 * matching to set bold, blue spans.
 */
package com.elmelia.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.contacts.ContactRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchHighlighter {

	public static List<ContactRecord> filter(List<ContactRecord> v, String query, int top, boolean showWithEmptyQuery) {
		// With an empty query the whole list is returned only when top is Integer.MAX_VALUE, and
		// any other limit throws; without showWithEmptyQuery the result is empty.
		if (StringUtils.isNullOrEmpty(query)) {
			if (showWithEmptyQuery) {
				if (top != Integer.MAX_VALUE)
					throw new RuntimeException();
				return v;
			} else
				return Collections.emptyList();
		} else {
			List<ContactRecord> result = new LinkedList<ContactRecord>();
			String[] terms = splitTerms(query.toString().toLowerCase());
			for (ContactRecord it : v) {
				// Checked before each record, so the result never exceeds top, and top 0 gives an
				// empty list.
				if (result.size() >= top)
					return result;
				if (hasText(it.label) && containsAllTerms(it.label, terms))
					result.add(it);
				else if (hasText(it.displayName) && containsAllTerms(it.displayName, terms))
					result.add(it);
				else if (hasText(it.address) && containsAllTerms(it.address, terms))
					result.add(it);
			}
			return result;
		}
	}

	private static boolean hasText(String s) {
		return !StringUtils.isNullOrEmpty(s);
	}

	/**
	 * Each term is matched on its own, so a repeated term counts twice even at one position; an
	 * empty term list never matches.
	 */
	private static boolean containsAllTerms(String label, String[] terms) {
		if (terms.length == 0)
			return false;
		List<MatchRange> matches = findMatches(label, terms);
		return matches.size() == terms.length;
	}

	public static List<MatchRange> findMatches(String s, String[] terms) {
		if (StringUtils.isNullOrEmpty(s))
			return Collections.emptyList();
		if (terms.length == 0)
			return Collections.emptyList();
		String text = s.toLowerCase();
		List<MatchRange> result = new ArrayList<MatchRange>();
		for (String it : terms) {
			String term = it.toLowerCase();
			int i = indexOfWord(text, term);
			if (i != -1) {
				MatchRange match = new MatchRange(i, it.length());
				result.add(match);
			}
		}
		return result;
	}

	private static String[] splitTerms(String query) {
		if (query == null || query.equals(""))
			return new String[] {};
		return StringUtils.split(query, " ");
	}

	// Finds the term where it is not preceded by a letter, so matches start at a word boundary.
	public static int indexOfWord(String text, String term) {
		int i = 0;
		while (true) {
			// Example: for text "ajo jo" and term "jo", index 1 follows the letter a, so the
			// search resumes at 2 and returns 4. A term that starts with a non-letter matches
			// anywhere.
			i = text.indexOf(term, i);
			if (i == -1)
				return -1;
			else if (i == 0)
				return i;
			else if (Character.isLetter(term.charAt(0)) && Character.isLetter(text.charAt(i - 1)))
				i++;
			else
				return i;
		}
	}

	public static SpannableString highlight(String s, String query) {
		if (s == null)
			return null;
		SpannableString span = new SpannableString(s);
		String[] terms = splitTerms(query);
		List<MatchRange> result = findMatches(s, terms);
		for (MatchRange it : result)
			applyHighlight(span, it.start, it.length);
		return span;
	}

	private static void applyHighlight(SpannableString span, int start, int length) {
		StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		span.setSpan(new ForegroundColorSpan(0xff0000ff), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(boldSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
