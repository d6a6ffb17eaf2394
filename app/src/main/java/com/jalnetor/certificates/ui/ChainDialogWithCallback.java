/*
 * Chain dialog variant whose onAccepting replaces the store's entry for the server with an empty
 * CertificateResult and whose onAccepted runs the caller's callback, if any.
 */
package com.jalnetor.certificates.ui;

import android.content.Context;

import com.jalnetor.certificates.CertificateResult;
import com.jalnetor.certificates.CertificateStore;

import java.util.List;

class ChainDialogWithCallback extends CertificateChainDialog {

	private final Runnable callback;
	/**
	 * host2 and port2 key the store entry and are kept apart from the host and port given to the
	 * superclass.
	 */
	private final String host2;
	private final String port2;
	private final CertificateStore certificateStore;

	ChainDialogWithCallback(Context context, String host, String port, List chain, Exception error,
			CertificateStore certificateStore, String host2, String port2, Runnable callback) {
		super(context, host, port, chain, error);
		this.certificateStore = certificateStore;
		this.host2 = host2;
		this.port2 = port2;
		this.callback = callback;
	}

	@Override
	protected void onAccepting() {
		// Replace the stored result for this server with an empty one.
		certificateStore.putCertificates(host2, port2, new CertificateResult());
	}

	@Override
	protected void onAccepted() {
		// A null callback means nothing runs.
		if (callback != null)
			callback.run();
	}

}
