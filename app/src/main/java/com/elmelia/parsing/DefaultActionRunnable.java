/*
 * Shows the stored text as a toast when run, so the display can be deferred to whichever thread
 * executes it.
 */
package com.elmelia.parsing;

import com.elmelia.Strings;
import com.elmelia.Toaster;

class DefaultActionRunnable implements Runnable {
    private final String text;

    DefaultActionRunnable(String text) {
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        Toaster.showToast(text);
    }
}
