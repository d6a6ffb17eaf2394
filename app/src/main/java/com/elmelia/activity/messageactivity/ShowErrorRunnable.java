/*
 * Shows an error dialog with the exception's message inserted into the errorFormat template;
 * String.format writes a null message as the text "null".
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Strings;

class ShowErrorRunnable implements Runnable {
    final MessageFragment fragment;
    private final Exception error;

    ShowErrorRunnable(MessageFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        Dialogs.showError(fragment.getHostActivity(), String.format(Strings.errorFormat(), error.getMessage()));
    }
}
