/*
 * Click handler that opens CertificateViewer for the contact and account name stored in one
 * ErrorInfo.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.certificates.view.CertificateViewer;
import com.elmelia.errors.ErrorInfo;

class CertificateViewListener implements View.OnClickListener {
	final MessageComposeActivity owner;
	private final ErrorInfo certificate;

	CertificateViewListener(MessageComposeActivity owner, ErrorInfo certificate) {
		this.owner = owner;
		this.certificate = certificate;
	}

	@Override
	public void onClick(View v) {
		// Reads both fields at click time, so the ErrorInfo passed to the constructor must not be
		// null.
		CertificateViewer.show(owner.getContext(), certificate.contact, certificate.accountName);
	}
}
