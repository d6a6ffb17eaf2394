package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;

class ShowEmptyRunnable implements Runnable {
    final MessageFragment fragment;

    ShowEmptyRunnable(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The bar is marked done before links come back.
        fragment.bottomBar.finishDecoding();
        fragment.enableLinks();
        // Ends with the completed toast.
        String emptyText = Strings.completedText();
        fragment.showToast(emptyText);
    }
}
