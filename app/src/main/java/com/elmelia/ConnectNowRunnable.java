/*
 * Runnable used by the connect link; it calls connectNow on the ConnectionStatusView it was built
 * with.
 */
package com.elmelia;

class ConnectNowRunnable implements Runnable {
    final ConnectionStatusView outer;

    ConnectNowRunnable(ConnectionStatusView connectionStatusView) {
        outer = connectionStatusView;
    }

    @Override
    public void run() {
        outer.connectNow();
    }
}
