/*
 * Runs a delete supplied by a subclass in onConfirmed, asking first only when the confirmDelete
 * preference is on; forceConfirm always asks. In the dialog, confirming calls onConfirmed and
 * canceling calls onCancelled, which does nothing unless overridden.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.AlertUtils;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmDeleteAction {
    private Context context;

    public ConfirmDeleteAction(Context context) {
        this.context = context;
    }

    public void runWithConfirmation(String title, final CharSequence body) {
        // The preference is read on every call, so a change applies to the next delete.
        if (!isConfirmDeleteEnabled()) {
            onConfirmed();
        } else {
            showConfirmDialog(title, body);
        }
    }

    public void forceConfirm(String title, final CharSequence body) {
        showConfirmDialog(title, body);
    }

    private void showConfirmDialog(String title, final CharSequence body) {
        AlertUtils.showConfirm(context, title, body, new Runnable() {
            public void run() {
                ConfirmDeleteAction.this.onConfirmed();
            }
        }, new Runnable() {
            public void run() {
                ConfirmDeleteAction.this.onCancelled();
            }
        });
    }

    protected abstract void onConfirmed();

    protected void onCancelled() {
    }

    private boolean isConfirmDeleteEnabled() {
        return Preferences.get().confirmDelete;
    }

}
