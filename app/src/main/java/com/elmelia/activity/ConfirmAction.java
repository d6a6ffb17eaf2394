/*
 * Runs a subclass's action either at once or after a confirm dialog. The choice depends on the
 * confirmDelete preference. The dialog wires OnConfirmRunnable to onConfirm and OnCancelRunnable
 * to onCancelled.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmAction {
    private Context context;

    public ConfirmAction(Context context) {
        this.context = context;
    }

    protected abstract void onConfirm();

    public void confirmThenRun(String title, CharSequence message) {
        // When the preference is off, onConfirm runs immediately, with no dialog and no cancel
        // path.
        if (!this.isConfirmEnabled()) {
            this.onConfirm();
        } else {
            this.showConfirmDialog(title, message);
        }
    }

    public void showMessage(String title, CharSequence message) {
        this.showConfirmDialog(title, message);
    }

    private void showConfirmDialog(String title, CharSequence message) {
        MessageDialogs.showConfirm(this.context, title, message, new OnConfirmRunnable(this), new OnCancelRunnable(this));
    }

    /**
     * Empty by default, so cancelling does nothing unless a subclass overrides this.
     */
    protected void onCancelled() {
    }

    private boolean isConfirmEnabled() {
        return Preferences.getInstance().confirmDelete;
    }
}
