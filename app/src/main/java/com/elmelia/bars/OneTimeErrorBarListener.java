/*
 * ChangeListener that answers each store change by asking the bar to refresh on the UI thread.
 */
package com.elmelia.bars;

class OneTimeErrorBarListener implements ChangeListener {
    final OneTimeErrorBar bar;

    OneTimeErrorBarListener(OneTimeErrorBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void onChanged() {
        bar.requestRefresh();
    }
}
