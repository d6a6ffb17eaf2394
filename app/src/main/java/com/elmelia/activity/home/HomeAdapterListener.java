/*
 * On a data-changed event, posts a refresh task through the adapter activity's runOnUi, so the
 * list redraw is not made directly from the event callback.
 */
package com.elmelia.activity.home;

import com.elmelia.DataChangedListener;

class HomeAdapterListener implements DataChangedListener {
    final HomeListAdapter adapter;

    HomeAdapterListener(HomeListAdapter homeListAdapter) {
        adapter = homeListAdapter;
    }

    @Override
    public void onDataChanged() {
        adapter.activity.runOnUi(new HomeAdapterRefreshRunnable(this));
    }
}
