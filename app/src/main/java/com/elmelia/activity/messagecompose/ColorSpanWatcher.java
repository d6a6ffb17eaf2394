/*
 * After each edit, gives every removable foreground color span in the text the owner's current
 * highlight color. Spans that already have that color are left alone, as are spans that SpanUtils
 * reports as not removable. The other two watcher callbacks do nothing.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.editor.spans.SpanUtils;

class ColorSpanWatcher implements TextWatcher {
	final MessageComposeViews owner;

	ColorSpanWatcher(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Object[] spans = SpanUtils.getSpans(s);
		for (Object span : spans) {
			if (span instanceof ForegroundColorSpan) {
				boolean removable = SpanUtils.isRemovable(s, span);
				if (!removable)
					continue;
				ForegroundColorSpan foregroundColorSpan = (ForegroundColorSpan) span;
				int color = foregroundColorSpan.getForegroundColor();
				// Only mismatching spans are replaced, so an edit leaves spans that already match
				// untouched.
				if (color != owner.getHighlightColor()) {
					int flags = s.getSpanFlags(span);
					int start = s.getSpanStart(span);
					int end = s.getSpanEnd(span);
					// A ForegroundColorSpan's color cannot be changed in place, so the span is
					// removed and a new one is set over the same start, end and flags.
					s.removeSpan(span);
					s.setSpan(new ForegroundColorSpan(owner.getHighlightColor()), start, end, flags);
				}
			}
		}
	}
}
