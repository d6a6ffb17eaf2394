/*
 * Quick reply whose text field holds HTML: setSpanned converts edited rich text to HTML,
 * getSpanned converts it back, and getText, also used by toString, normalizes it.
 */
package com.elmelia.templates;

import android.text.Spanned;

import com.jalnetor.commons.utils.HtmlSpannables;
import com.elmelia.annotations.Marker;

public class QuickResponse {

	@Marker
	public int rowId = -1;
	public String text;

	@Override
	public String toString() {
		return getText();
	}

	public Spanned getSpanned() {
		return HtmlSpannables.toSpannable(text);
	}

	public String getText() {
		return HtmlSpannables.normalizeHtml(text);
	}

	public void setSpanned(Spanned spanned) {
		text = HtmlSpannables.toHtml(spanned);
	}

}
