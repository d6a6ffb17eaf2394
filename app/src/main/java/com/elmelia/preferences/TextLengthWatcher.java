/*
 * Runs InputValidator.validateNumber on the watched TextView after every text change, passing the
 * fixed maxLength, while the before and during callbacks do nothing. attach creates a watcher and
 * registers it in one call.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextLengthWatcher implements TextWatcher {
    public static void attach(TextView textView, int maxLength) {
        textView.addTextChangedListener(new TextLengthWatcher(textView, maxLength));
    }

    public TextLengthWatcher(TextView textView, int maxLength) {
        this.textView = textView;
        this.maxLength = maxLength;
    }

    private TextView textView;
    private int maxLength;

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        InputValidator.validateNumber(textView, maxLength);
    }
}
