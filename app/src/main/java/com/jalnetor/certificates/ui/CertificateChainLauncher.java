/*
 * Loads the stored certificate result for a host and port and shows it in a chain dialog. The
 * dialog's hooks clear the stored entry before accepting and run an optional callback afterwards.
 */
package com.jalnetor.certificates.ui;

import android.content.Context;

import com.jalnetor.certificates.CertificateResult;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.commons.di.ServiceLocator;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateChainLauncher {
	public static void show(Context context, String host, String port) {
		showWithCallback(context, host, port, null);
	}

	public static void showWithCallback(Context context, String host, String port, final Runnable onDone) {
		final CertificateStore store = ServiceLocator.get(CertificateStore.class);
		CertificateResult result = store.getCertificates(host, port);

		List<X509Certificate> list = result.certificates;
		Exception error = result.error;

		CertificateChainDialog dialog = new CertificateChainDialog(context, host, port, list, error) {
			@Override
			protected void onAccepting() {
				// The stored entry is replaced with an empty result before the accept listener or
				// the preference change runs.
				store.putCertificates(host, port, new CertificateResult());
			}

			@Override
			protected void onAccepted() {
				if (onDone != null)
					onDone.run();
			}
		};
		dialog.show();
	}
}
