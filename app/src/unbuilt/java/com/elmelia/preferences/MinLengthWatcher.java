/*
 * Re-runs the minimum length check on a text view after each edit, and InputValidator shows or
 * clears its error icon.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class MinLengthWatcher implements TextWatcher {

    private TextView textView;
    private int minLength;

    /**
     * Returns the watcher so the caller can remove it later with removeTextChangedListener; the
     * current text is not checked until the first edit.
     */
    public static TextWatcher attach(TextView textView, int minLength) {
        MinLengthWatcher watcher = new MinLengthWatcher(textView, minLength);
        textView.addTextChangedListener(watcher);
        return watcher;
    }

    public MinLengthWatcher(TextView textView, int minLength) {
        this.textView = textView;
        this.minLength = minLength;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        InputValidator.validateLength(textView, minLength);
    }

}
