/*
 * EditText that passes selection changes to an optional listener. After a touch that leaves no
 * selected range, it moves the cursor to the offset recorded by its movement method. onTouchEvent
 * casts getMovementMethod() to SpellMovementMethod, so that movement method must be set before the
 * view receives touches.
 */
package com.elmelia.spellcheck;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalnetor.commons.events.SelectionChangedListener;

public class SpellEditText extends EditText {
    public SpellEditText(Context context) {
        super(context);
    }

    public SpellEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpellEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The listener is optional; until setOnSelectionChanged is called, changes are only
        // handled by the base class.
        if (selectionListener != null) {
            selectionListener.onChanged(selStart, selEnd);
        }
    }

    private SelectionChangedListener selectionListener;

    public void setOnSelectionChanged(SelectionChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first, so the cursor placement below overrides wherever it put
        // the cursor.
        boolean r = super.onTouchEvent(event);

        // Without a selection, place the cursor at the offset the movement method recorded
        if (Selection.getSelectionStart(getText()) == Selection.getSelectionEnd(getText())) {
            int n = ((SpellMovementMethod) getMovementMethod()).getLastTouchOffset();
            Selection.setSelection(getText(), n, n);
        }

        return r;
    }
}
