/*
 * Error-log change callback that forwards each onErrorsChanged to the bar's requestRefresh, which
 * moves the update onto the UI thread.
 */
package com.elmelia.bars;

import com.elmelia.ErrorsChangedListener;

class BackgroundErrorsBarListener implements ErrorsChangedListener {
    final BackgroundErrorsBar bar;

    BackgroundErrorsBarListener(BackgroundErrorsBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void onErrorsChanged() {
        bar.requestRefresh();
    }
}
