/*
 * Forwards start and stop events to its owner, resetting the selection to its default on start and
 * clearing it on stop.
 */
package com.elmelia;

import com.elmelia.mailparse.SessionListener;

class CurrentSelectionListener implements SessionListener {
    final CurrentSelection owner;

    CurrentSelectionListener(CurrentSelection owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.resetToDefault();
    }

    @Override
    public void onStop() {
        owner.clear();
    }
}
