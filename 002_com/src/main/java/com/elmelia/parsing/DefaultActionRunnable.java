package com.elmelia.parsing;

import com.elmelia.Strings;
import com.elmelia.Toaster;

/**
 * Shows the message as a toast when run.
 */
class DefaultActionRunnable implements Runnable {
    DefaultActionRunnable() {
    }

    @Override // java.lang.Runnable
    public void run() {
        Toaster.showToast(Strings.getMessage());
    }
}
