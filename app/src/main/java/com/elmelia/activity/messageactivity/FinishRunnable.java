/*
 * Resets download state on the fragment: it clears downloadStarted, turns links back on and shows
 * the stopped text as a toast.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;

class FinishRunnable implements Runnable {
    final MessageFragment fragment;

    FinishRunnable(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.downloadStarted = false;
        fragment.enableLinks();

        String text = Strings.stoppedText();
        fragment.showToast(text);
    }
}
