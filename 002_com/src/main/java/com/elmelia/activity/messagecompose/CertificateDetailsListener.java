package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;

/**
 * Shows the full error dialog for the given ErrorInfo.
 */
class CertificateDetailsListener implements View.OnClickListener {
	final MessageComposeActivity owner;
	private final ErrorInfo certificate;

	CertificateDetailsListener(MessageComposeActivity owner,
			ErrorInfo certificate) {
		this.owner = owner;
		this.certificate = certificate;
	}

	@Override
	public void onClick(View v) {
		ErrorDialog.showError(owner.getContext(), certificate);
	}
}
