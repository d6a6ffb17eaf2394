/*
 * Keeps the mismatch warning in step with the two password fields. One instance watches both
 * fields, so editing either one re-checks the pair.
 */
package com.elmelia.lock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final ChangeLockPasswordDialog dialog;

    PasswordTextWatcher(ChangeLockPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only the after-change callback acts, and it reads the trimmed text of both fields rather
     * than the edited Editable.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (this.dialog.passwordsMatch()) {
            this.dialog.views.warning.setVisibility(View.GONE);
        } else {
            this.dialog.views.warning.setVisibility(View.VISIBLE);
        }
    }
}
