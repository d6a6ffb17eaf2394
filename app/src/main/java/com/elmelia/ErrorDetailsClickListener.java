/*
 * Clickable span for the timeout message. Clicking opens the view's error dialog with the error
 * held in the ConnectionStatus captured when the span was built.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.spans.ClickSpan;
import com.elmelia.service.ConnectionStatus;

class ErrorDetailsClickListener extends ClickSpan {
    final ConnectionStatusView outer;
	private final ConnectionStatus status;

    ErrorDetailsClickListener(ConnectionStatusView connectionStatusView, ConnectionStatus status) {
        outer = connectionStatusView;
		this.status = status;
    }

    @Override
    public void onClick(View widget) {
        outer.showErrorDialog(status.error);
    }
}
