/*
 * Validates an integer text field after each edit. It shows an error message in messageView, or
 * hides the view when the text is acceptable, and records the outcome in valid for isValid to
 * report.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Strings;

public class IntegerRangeWatcher implements TextWatcher {
    private TextView messageView;
    /**
     * This stays false until the first afterTextChanged runs, and afterwards it reflects only the
     * latest edit.
     */
    private boolean valid;
    private boolean checkMinimum;

    public IntegerRangeWatcher(EditText editText, TextView messageView,
                               boolean checkMinimum) {
        super();
        this.messageView = messageView;
        this.checkMinimum = checkMinimum;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void showMessage(String s) {
        // An empty message hides the view with gone; any other text shows it.
        CommonHelpers.setTextIfChanged(messageView, s);

        if (CommonHelpers.isNullOrEmptyString(s)) {
            CommonHelpers.goneAll(new View[]{messageView});
        } else {
            CommonHelpers.showAll(new View[]{messageView});
        }
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The message is cleared first, so a later check that fails shows only its own message and
        // the view is hidden when every check passes.
        showMessage("");

        int value;

        valid = true;
        // The -1 sentinel left behind by a failed parse fails both the zero test and the value > 0
        // test, so unparsable text shows only the invalid-number message.
        value = -1;

        try {
            value = Integer.parseInt(s.toString());
        } catch (NumberFormatException ignored) {
            showMessage(Strings.invalidNumberMessage());
            valid = false;
        }
        // For example, "0" parses but is rejected here.
        if (value == 0) {
            showMessage(Strings.zeroNotAllowedMessage());
            valid = false;
        }
        // With checkMinimum set, values 1 to 4 are rejected: "3" fails and "5" passes.
        if (value > 0 && checkMinimum && value < 5) {
            showMessage(Strings.minimumValueMessage());
            valid = false;
        }
    }
}
