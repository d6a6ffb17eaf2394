package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;

class ShowEmptyRunnable implements Runnable {
    final MessageFragment fragment;

    ShowEmptyRunnable(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Decoded: the bar goes before links come back (they show it again for a part left to
        // decode).
        fragment.bottomBar.hide();
        fragment.enableLinks();
        // Ends with the completed toast.
        String emptyText = Strings.completedText();
        fragment.showToast(emptyText);
    }
}
