/*
 * Edits links inside an Editable. editLink opens a LinkImageDialog and, on submit, replaces the
 * range with the link text carrying a MyURLSpan. convertUrls and linkify swap every other URLSpan
 * for a MyURLSpan, so later clicks reopen the editor. linkify also detects URLs and strips
 * suggestion spans from them.
 */
package com.elmelia.links;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.SuggestionSpan;
import android.text.style.URLSpan;

import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.activity.messagecompose.LinkImageDialog;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class LinkUtils {
	public static void insertLink(final Activity activity, final Editable editable) {
		int start = Selection.getSelectionStart(editable);
		int end = Selection.getSelectionEnd(editable);
		// A missing selection reports -1 and is treated as position 0.
		start = start != -1 ? start : 0;
		end = end != -1 ? end : 0;
		// A backward selection has start after end; ordering the two makes selecting from 8 back
		// to 3 edit the range 3 to 8.
		editLink(activity, null, editable, Math.min(start, end), Math.max(start, end));
	}

	public static void editLink(final Activity activity, final URLSpan span, final Editable editable, final int start,
			final int end) {
		String text = CommonHelpers.stringOf(editable.subSequence(start, end));
		String url = CommonHelpers.getUrl(span);
		// The image is looked up only when an existing link is edited; a fresh insert passes none
		// to the dialog.
		final ImageSpan imageSpan = span != null
				? CommonHelpers.firstOrNullArray(editable.getSpans(start, end, ImageSpan.class))
				: null;
		LinkImageDialog dlg = new LinkImageDialog() {
			@Override
			protected void onSubmit(String url, String text, String imageUrl) {
				// Applies only to an insert at a cursor right after a non-whitespace character,
				// such as after "hello", so the link is not glued to that word.
				boolean addLeadingSpace = start == end && start > 0
						&& (editable.charAt(start - 1) != ' ' && editable.charAt(start - 1) != '\t' && editable
								.charAt(start - 1) != '\n');
				editable.removeSpan(imageSpan);
				URLSpan newSpan = createSpan(url, editable, activity);
				// The builder holds the optional space plus the text; for start 5 and " link" its
				// length is 5, so the cursor ends at 10.
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				if (addLeadingSpace) {
					spannable.append(" ");
				}
				SpanUtils.appendWithSpans(spannable, text, new Object[] { newSpan });
				editable.replace(start, end, spannable);
				editable.removeSpan(span);
				SpanUtils.normalize(editable);
				// the cursor where the link ends (the replace leaves the word selected, normalize drops the selection)
				Selection.setSelection(editable, start + spannable.length());
			}
		};
		dlg.show(activity, url, text, imageSpan);
	}

	private static void clearSuggestions(Editable editable, int start, int end) {
		SuggestionSpan[] spans = editable.getSpans(start, end, SuggestionSpan.class);
		com.jalnetor.editor.spans.SpanUtils.removeSpans(editable, spans);
	}

	public static void convertUrls(Editable editable, Activity activity) {
		List<SpanRange> urlSpans = SpanUtils.getSpanRanges(editable, new Class[] { URLSpan.class });

		replaceUrlSpans(editable, activity, urlSpans);
	}

	private static void replaceUrlSpans(Editable editable, Activity activity, List<SpanRange> urlSpans) {
		for (SpanRange range : urlSpans) {
			URLSpan span = (URLSpan) range.span;

			// Spans already converted are kept, so running this again changes nothing.
			if (span instanceof MyURLSpan) {
				continue;
			}

			editable.removeSpan(span);

			URLSpan mySpan = createSpan(span.getURL(), editable, activity);
			// With exclusive-exclusive flags, text typed at either edge stays outside the link.
			SpanUtils.setSpan(editable, mySpan, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static URLSpan createSpan(String url, Editable editable, Activity activity) {
		return new MyURLSpan(url, editable, activity);
	}

	public static void linkify(Activity activity, Editable editable) {
		List<SpanRange> urlSpans = SpanUtils.getSpanRanges(editable, new Class[] { URLSpan.class });
		// Ranges are recorded first because applying linkify can drop URL spans that already
		// exist.
		AppHelper.applyLinkify(editable);
		// Restore links that linkify dropped
		for (SpanRange range : urlSpans) {
			URLSpan[] spans = editable.getSpans(range.start, range.end, URLSpan.class);
			if (CommonHelpers.isNullOrEmptyArray(spans)) {
				SpanUtils.applyRange(editable, range);
			}
		}
		// Read again so restored and newly detected links are converted too; the replacement keeps
		// each range, so this list still serves for clearing suggestions.
		urlSpans = SpanUtils.getSpanRanges(editable, new Class[] { URLSpan.class });
		replaceUrlSpans(editable, activity, urlSpans);

		for(SpanRange sr : urlSpans) {
			clearSuggestions(editable, sr.start, sr.end);
		}
	}
}
