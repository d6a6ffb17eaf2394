/*
 * Keeps a single foreground color span over the editor's current selection and moves it on each
 * selection change.
 */
package com.elmelia.codecs;

import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.selection.SelectionListener;
import com.jalnetor.editor.MyEditText;

class SelectionSpanUpdater implements SelectionListener {
	private final MyEditText editor;
	private final ForegroundColorSpan span;

	SelectionSpanUpdater(MyEditText editor, ForegroundColorSpan span) {
		this.editor = editor;
		this.span = span;
	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		Editable editable = editor.getText();

		// The selection is read from the editable itself; the passed selStart and selEnd are not
		// used.
		int start = Selection.getSelectionStart(editable);
		int end = Selection.getSelectionEnd(editable);

		// Removed first so the span never covers a stale range; a collapsed selection leaves it
		// absent.
		editable.removeSpan(span);

		// min and max handle a selection made backwards; for example, start 8 and end 3 colour
		// characters 3 to 8.
		if (start != end)
			editable.setSpan(span, Math.min(start, end), Math.max(start, end),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	}
}
