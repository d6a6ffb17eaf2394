/*
 * Fetches the stored certificate result for a host and port through the service locator and opens
 * a chain dialog with its certificates and error, optionally running a callback.
 */
package com.jalnetor.certificates.ui;

import android.app.Dialog;
import android.content.Context;

import com.jalnetor.certificates.CertificateResult;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.commons.di.ServiceLocator;

public class CertificateDialogLauncher {
	public static void show(Context context, String host, String port) {
		// The short overload passes a null callback, which the dialog skips.
		show(context, host, port, null);
	}

	public static void show(Context context, String host, String port, Runnable callback) {
		CertificateStore certificateStore = ServiceLocator.get(CertificateStore.class);
		// The same store is handed to the dialog so it can overwrite this entry later.
		CertificateResult certificateResult = certificateStore.getCertificates(host, port);

		Dialog dialog = new ChainDialogWithCallback(context, host, port, certificateResult.certificates,
				certificateResult.error, certificateStore, host, port, callback);
		dialog.show();
	}
}
