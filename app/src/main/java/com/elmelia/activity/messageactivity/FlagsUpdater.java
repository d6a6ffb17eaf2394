/*
 * Reads the signed and encrypted state of a loaded message and posts the matching bar update to
 * the fragment.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;
import com.elmelia.pgp.SignatureStore;

class FlagsUpdater implements Runnable {
    final MessageFragment fragment;
    private final LoadedMessage folder;

    FlagsUpdater(MessageFragment fragment, LoadedMessage folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override
    public void run() {
        boolean signed = SignatureStore.isSigned(folder);
        boolean encrypted = SignatureStore.isEncrypted(folder);

        // Signed takes priority and passes the encrypted value along, so a message that is signed
        // but not encrypted gives setSigned(false). Encrypted alone goes to the nav bar, and
        // neither posts nothing.
        if (signed) {
            fragment.post(new ApplyFlagRunnable(this, encrypted));
        } else if (encrypted) {
            fragment.post(new ClearRunnable(this));
        }
    }
}
