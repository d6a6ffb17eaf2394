/*
 * Runnable run on the UI thread that re-reads the store through updateVisibility.
 */
package com.elmelia.bars;

class OneTimeErrorBarRefresher implements Runnable {
    final OneTimeErrorBar bar;

    OneTimeErrorBarRefresher(OneTimeErrorBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void run() {
        bar.updateVisibility();
    }
}
