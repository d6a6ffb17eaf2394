/*
 * Click handler that holds one ErrorContext, fixed at construction, and passes it with the
 * activity's context to ErrorDialog.showException, so every click shows that same context.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;

/**
 * Shows the full error dialog for the given ErrorContext.
 */
class CertificateDetailsListener implements View.OnClickListener {
	final MessageComposeActivity owner;
	private final ErrorContext certificate;

	CertificateDetailsListener(MessageComposeActivity owner,
			ErrorContext certificate) {
		this.owner = owner;
		this.certificate = certificate;
	}

	@Override
	public void onClick(View v) {
		ErrorDialog.showException(owner.getContext(), certificate);
	}
}
