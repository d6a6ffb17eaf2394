/*
 * Opens the certificate dialog for one contact error item, passing its certificates and its
 * certificate info.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.jalnetor.certificates.ui.CertificateDialogs;
import com.elmelia.errors.ContactItem;

class ShowCertificateListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	ShowCertificateListener(MessageComposeActivity activity, ContactItem error) {
		this.activity = activity;
		this.error = error;
	}

	private final ContactItem error;

	@Override
	public void onClick(View v) {
		// error must not be null, because its fields are read on each click.
		CertificateDialogs.show(activity.getActivityContext(),
				error.certificates, error.certificateInfo);
	}
}
