/*
 * Handles clicks on the certificate link in the connection status text: a click asks the owning
 * view to show the certificate dialog, passing the status's stored exception.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.spans.ClickListener;
import com.elmelia.service.ConnectionStatus;

class CertificateLinkListener extends ClickListener {

	final ConnectionStatusView owner;

	private final ConnectionStatus status;

	CertificateLinkListener(ConnectionStatusView owner, ConnectionStatus status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void onClick(View arg0) {
		owner.showCertificate(status.exception);
	}
}
