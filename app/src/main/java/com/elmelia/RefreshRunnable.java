/*
 * Posted through host.runOnUi by ConnectionStatusView.refresh; it re-renders the status by calling
 * updateStatus.
 */
package com.elmelia;

class RefreshRunnable implements Runnable {
    final ConnectionStatusView outer;

    RefreshRunnable(ConnectionStatusView connectionStatusView) {
        outer = connectionStatusView;
    }

    @Override
    public void run() {
        outer.updateStatus();
    }
}
