/*
 * Text watcher that calls the editor activity's saveName on each text change, so the name is saved
 * while it is being typed.
 */
package com.elmelia.activity.addressbook;

import android.text.Editable;
import android.text.TextWatcher;

class GroupEditorTextWatcher implements TextWatcher {
    final GroupEditorActivity activity;

    GroupEditorTextWatcher(GroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.saveName();
    }

    /**
     * Left empty; only onTextChanged triggers saving.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
