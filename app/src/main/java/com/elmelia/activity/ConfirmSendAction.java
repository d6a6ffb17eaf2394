/*
 * Runs a subclass's doSend, first showing a confirm dialog with the fixed send title and message
 * when the confirmSend preference is on; the preference is read on each call.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.AlertUtils;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmSendAction {
    private Context context;

    public ConfirmSendAction(Context context) {
        this.context = context;
    }

    protected abstract void doSend();

    public void sendWithConfirmation() {
        boolean show = isConfirmSendEnabled();

        if (!show) {
            doSend();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        AlertUtils.showConfirm(context, Strings.confirmSendTitle(), Strings.confirmSendMessage(), new Runnable() {
            public void run() {
                doSend();
            }
        }, new Runnable() {
            public void run() {

            }
        });
    }

    private boolean isConfirmSendEnabled() {
        return Preferences.get().confirmSend;
    }
}
