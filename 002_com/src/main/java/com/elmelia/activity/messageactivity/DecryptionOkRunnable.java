package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;

/**
 * Marks success in the footer, rebuilds links for the decrypted content, then shows a toast.
 */
class DecryptionOkRunnable implements Runnable {

    final MessageViewerFragment fragment;

    DecryptionOkRunnable(MessageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.footerBar.showDecryptionSucceeded();
        fragment.setUpLinks();
        fragment.showToast(Strings.translate("Decryption is OK."));
    }
}
