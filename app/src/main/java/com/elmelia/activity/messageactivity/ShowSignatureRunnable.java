/*
 * Opens the certificate-path screen for a signature. It sets the sender address on the request's
 * signatureInfo, puts the certificate file and signer index in a bundle, and saves the signature
 * info through a ValueStore over that same bundle. It then starts an activity with the bundle. Any
 * exception goes to fragment.showException.
 */
package com.elmelia.activity.messageactivity;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.store.ValueStore;
import com.elmelia.CountedFile;
import com.elmelia.parsing.MailUtils;
import com.elmelia.av.SignatureEntry;

class ShowSignatureRunnable implements Runnable {

	final LoadSignatureRunnable parent;
	private final SignatureEntry request;
	private final CountedFile certificate;

	ShowSignatureRunnable(LoadSignatureRunnable parent, SignatureEntry request, CountedFile certificate) {
		this.parent = parent;
		this.request = request;
		this.certificate = certificate;
	}

	@Override
	public void run() {
		try {
			request.signatureInfo.senderAddress = parent.fragment.getSenderAddress();

			Bundle extras = new Bundle();
			// The certificate may be null when the signature has none.
			extras.putSerializable("SignatureFile", MailUtils.toSerializable(certificate));
			extras.putInt("SignerIndex", request.status);

			SignatureInfo.save(request.signatureInfo, ValueStore.fromBundle(extras));

			// The bundle is attached only after SignatureInfo.save. Intent.putExtras copies the
			// bundle's entries when it is called, so anything written to extras later would not
			// reach the intent.
			Intent intent = new Intent("com.jalnetor.crypto.plugin.CERT_PATH");
			intent.putExtras(extras);
			parent.fragment.startActivity(intent);
		} catch (Exception e) {
			parent.fragment.showException(e);
		}
	}
}
