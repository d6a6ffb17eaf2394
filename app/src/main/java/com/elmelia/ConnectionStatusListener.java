/*
 * Account-change callback registered by ConnectionStatusView; it refreshes that view only when the
 * changed account matches the view's email, compared ignoring case.
 */
package com.elmelia;

import com.elmelia.service.AccountChangeListener;

class ConnectionStatusListener implements AccountChangeListener {
    final ConnectionStatusView outer;

    ConnectionStatusListener(ConnectionStatusView connectionStatusView) {
        outer = connectionStatusView;
    }

    @Override
    public void onAccountChanged(String accountEmail) {
        if (outer.isSameAccount(accountEmail)) {
            outer.refresh();
        }
    }
}
