/*
 * Asks the user to confirm a delete, unless the confirmDelete preference is off, in which case the
 * subclass's onConfirmed runs at once. The dialog's OK and cancel buttons are given runnables that
 * hold this object, so they can call back into it.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmDeleteDialog {
    private Context context;

    public ConfirmDeleteDialog(Context context) {
        this.context = context;
    }

    /**
     * The preference is read on every call, so a changed setting applies without creating a new
     * dialog object.
     */
    public void confirm(String title, CharSequence message) {
        if (!isConfirmDeleteEnabled()) {
            onConfirmed();
        } else {
            showDialog(title, message);
        }
    }

    /**
     * Skips the preference check and always shows the dialog.
     */
    public void showDirect(String title, CharSequence message) {
        showDialog(title, message);
    }

    private void showDialog(String title, CharSequence message) {
        MessageDialogs.showConfirm(context,
                title,
                message,
                new ConfirmDeleteOkRunnable(this),
                new ConfirmDeleteCancelRunnable(this));
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onDismissed() {
    }

    private boolean isConfirmDeleteEnabled() {
        Preferences preferences = Preferences.loadCopy();
        return preferences.confirmDelete;
    }

    protected abstract void onConfirmed();
}
