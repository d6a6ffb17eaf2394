/*
 * Runnable posted to the UI thread that recomputes the bar from the current spam count.
 */
package com.elmelia.bars;

class SpamAutoMoveRefresher implements Runnable {
    final SpamAutoMoveBar bar;

    SpamAutoMoveRefresher(SpamAutoMoveBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void run() {
        bar.updateVisibility();
    }
}
