/*
 * Runnable posted to the UI thread by requestRefresh; it re-reads ErrorLog through the bar's
 * updateVisibility.
 */
package com.elmelia.bars;

class BackgroundErrorsBarRefresher implements Runnable {
    final BackgroundErrorsBar bar;

    BackgroundErrorsBarRefresher(BackgroundErrorsBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void run() {
        bar.updateVisibility();
    }
}
