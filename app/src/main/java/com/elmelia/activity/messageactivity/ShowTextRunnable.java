/*
 * Puts the placeholder text into the fragment's dateLabel, replacing any text already there.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;

class ShowTextRunnable implements Runnable {
    final MessageFragment fragment;

    ShowTextRunnable(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.views.dateLabel.setText(Strings.placeholderText());
    }
}
