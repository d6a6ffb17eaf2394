/*
 * Forwards a spam selection, made up of the folder list and the verdict, to the fragment by
 * posting an ApplySpamRunnable instead of acting inside the callback.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.spam.SpamSelectionListener;
import com.elmelia.spam.SpamVerdict;

import java.util.List;

class SpamListener implements SpamSelectionListener {
    final MessageFragment fragment;

    SpamListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(final List<String> folders, SpamVerdict result) {
        fragment.post(new ApplySpamRunnable(this, folders, result));
    }
}
