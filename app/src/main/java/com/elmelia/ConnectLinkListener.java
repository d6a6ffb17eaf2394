/*
 * Handles clicks on the details link shown after an authentication failure: a click opens the
 * error dialog for the status's stored exception.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.spans.ClickListener;
import com.elmelia.service.ConnectionStatus;

class ConnectLinkListener extends ClickListener {

	final ConnectionStatusView owner;

	private final ConnectionStatus status;

	ConnectLinkListener(ConnectionStatusView owner, ConnectionStatus status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void onClick(View arg0) {
		owner.showError(status.exception);
	}
}
