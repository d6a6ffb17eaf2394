/*
 * Handles clicks on the timeout text link: a click opens the error dialog with the timeout text as
 * its message for the status's stored exception.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.spans.ClickListener;
import com.elmelia.service.ConnectionStatus;

class DetailsLinkListener extends ClickListener {

	final ConnectionStatusView owner;

	private final ConnectionStatus status;

	DetailsLinkListener(ConnectionStatusView owner, ConnectionStatus status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void onClick(View arg0) {
		owner.showErrorDetails(status.exception);
	}
}
