/*
 * Prepares the certificate file for a signature and passes it to ShowSignatureRunnable on the UI
 * thread. When signatureInfo reports no certificate, null is passed on.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.CountedFile;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;
import com.elmelia.av.SignatureEntry;

class LoadSignatureRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final SignatureEntry request;
	private final Attachment2[] models;

	LoadSignatureRunnable(MessageViewerFragment fragment, SignatureEntry request, Attachment2[] models) {
		this.fragment = fragment;
		this.request = request;
		this.models = models;
	}

	@Override
	public void run() {
		try {
			// This reads models[0], so it needs at least one model when a certificate is present.
			// Any exception, including a missing element, goes to fragment.reportError and no UI
			// step is posted.
			CountedFile certificate = request.signatureInfo.hasCertificate()
					? MailUtils.toCountedFile(models[0])
					: null;
			Runnable ui = new ShowSignatureRunnable(this, request, certificate);
			fragment.runOnUi(ui);
		} catch (Exception error) {
			fragment.reportError(error);
		}
	}
}
