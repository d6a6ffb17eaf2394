/*
 * Clickable span for the certificate-error link. Clicking calls showCertificateError, which opens
 * the certificate dialog for the account's server.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.spans.ClickSpan;
import com.elmelia.service.ConnectionStatus;

class RetryClickListener extends ClickSpan {
    final ConnectionStatusView outer;
	private final ConnectionStatus status;

    RetryClickListener(ConnectionStatusView connectionStatusView, ConnectionStatus status) {
        outer = connectionStatusView;
		this.status = status;
    }

    @Override
    public void onClick(View widget) {
        outer.showCertificateError(status.error);
    }
}
