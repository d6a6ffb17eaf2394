/*
 * Clickable span for the authentication-failure link. Clicking shows the error-details dialog for
 * the error in the status snapshot given at construction.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.spans.ClickSpan;
import com.elmelia.service.ConnectionStatus;

class LoginClickListener extends ClickSpan {
    final ConnectionStatusView outer;
	private final ConnectionStatus status;

    LoginClickListener(ConnectionStatusView connectionStatusView, ConnectionStatus status) {
        outer = connectionStatusView;
		this.status = status;
    }

    @Override
    public void onClick(View widget) {
        outer.showErrorDetails(status.error);
    }
}
