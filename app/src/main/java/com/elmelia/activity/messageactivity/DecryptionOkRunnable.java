/*
 * This is the UI step after a successful decode: it ends the footer bar's decoding state, rebuilds
 * the message links and shows a translated confirmation toast.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;
import com.elmelia.Toaster;

class DecryptionOkRunnable implements Runnable {

    final MessageViewerFragment fragment;

    DecryptionOkRunnable(MessageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.footerBar.onDecodingDone();
        fragment.setUpLinks();
        Toaster.showToast(Strings.translate("Decryption is OK."));
    }
}
