/*
 * Runs a subclass's onConfirmed either at once, when the confirmSend preference is off, or after
 * the user presses OK in a dialog with a fixed title and message. The cancel button's runnable
 * does nothing, so onConfirmed does not run when the user cancels.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmSendTask {
    private Context context;

    public ConfirmSendTask(Context context) {
        this.context = context;
    }

    public void confirmSend() {
        if (!isConfirmSendEnabled()) {
            onConfirmed();
        } else {
            MessageDialogs.showConfirm(context,
                    Strings.confirmSendTitle(),
                    Strings.confirmSendMessage(),
                    new ConfirmSendOkRunnable(this),
                    new ConfirmSendCancelRunnable(this));
        }
    }

    private boolean isConfirmSendEnabled() {
        Preferences preferences = Preferences.loadCopy();
        return preferences.confirmSend;
    }

    protected abstract void onConfirmed();
}
