/*
 * SpamListener posts this with a spam selection; running it hands the names and verdict to the
 * fragment's hideSpamBar. The raw list is kept by reference.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.spam.SpamVerdict;

import java.util.List;

class ApplySpamRunnable implements Runnable {
    final SpamListener parent;
    private final List names;
    private final SpamVerdict result;

    ApplySpamRunnable(SpamListener parent, List names, SpamVerdict result) {
        this.parent = parent;
        this.names = names;
        this.result = result;
    }

    @Override
    public void run() {
        parent.fragment.hideSpamBar(names, result);
    }
}
