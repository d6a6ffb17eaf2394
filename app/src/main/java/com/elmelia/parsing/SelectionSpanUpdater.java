/*
 * Keeps one colour span in step with the editor's selection. Whenever the callback fires, the span
 * is removed and, if text is selected, added again over the selected range.
 */
package com.elmelia.parsing;

import android.text.Editable;
import android.text.Selection;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.callbacks.PairListener;
import com.jalnetor.editor.MyEditText;

class SelectionSpanUpdater implements PairListener {
    private final MyEditText editor;
    private final ForegroundColorSpan span;

    SelectionSpanUpdater(MyEditText editor, ForegroundColorSpan span) {
        this.editor = editor;
        this.span = span;
    }

    @Override // com.jalnetor.commons.callbacks.PairListener
    public void onSizeChanged(int oldValue, int value) {
        Editable text = this.editor.getText();
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        // Removing it first means a collapsed selection leaves no stale highlight behind.
        text.removeSpan(this.span);
        if (selectionStart != selectionEnd) {
            // After a backwards selection the start can lie past the end, so the two are ordered:
            // a selection from 8 to 3 gives a span from 3 to 8.
            text.setSpan(this.span, Math.min(selectionStart, selectionEnd),
                    Math.max(selectionStart, selectionEnd), 33);
        }
    }
}
