/*
 * Task that tells the home list adapter its data changed, which makes the list rebuild its visible
 * rows.
 */
package com.elmelia.activity.home;

class HomeAdapterRefreshRunnable implements Runnable {
    final HomeAdapterListener listener;

    HomeAdapterRefreshRunnable(HomeAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.notifyDataSetChanged();
    }
}
