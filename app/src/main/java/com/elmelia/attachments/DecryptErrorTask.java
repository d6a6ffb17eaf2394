/*
 * UI-thread runnable that shows a decryption failure as a toast whose text is the exception's
 * message chain from Exceptions.getErrorMessageChain.
 */
package com.elmelia.attachments;

import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.Toaster;

class DecryptErrorTask implements Runnable {
    final DecryptTask task;
    private final Exception error;

    DecryptErrorTask(DecryptTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        String message = Exceptions.getErrorMessageChain(error);
        Toaster.showToast(message);
    }
}
