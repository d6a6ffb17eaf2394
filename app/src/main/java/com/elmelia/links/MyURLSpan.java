/*
 * Keeps its Editable and Activity so a click opens the link editor for its own text instead of
 * following the URL.
 */
package com.elmelia.links;

import android.app.Activity;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class MyURLSpan extends URLSpan {
	private Editable editable;
	private Activity activity;

	public MyURLSpan(String url, Editable editable, Activity activity) {
		super(url);
		this.editable = editable;
		this.activity = activity;
	}

	private Editable getEditable() {
		return editable;
	}

	@Override
	public void onClick(View widget) {
		handleSpan(this);
	}

	protected void handleSpan(URLSpan span) {
		Editable editable = getEditable();
		// The bounds are read at click time because edits move the span.
		int start = editable.getSpanStart(span);
		int end = editable.getSpanEnd(span);
		LinkUtils.editLink(activity, span, editable, start, end);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// Replaces the link color set by super with a fixed one.
		ds.setColor(0xFF009688);
	}
}
