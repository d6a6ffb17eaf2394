/*
 * Subscribes an AcceptCertificatesListener bound to this controller, on its own EventBus2, through
 * the EventDispatcher while the controller is being constructed. onAcceptCertificates adds the
 * certificates to the shared ApplicationKeyStore, which writes them to disk. It then rebuilds the
 * local trust manager in TrustManagers, so later checks include the new entries. ServiceLocator
 * must already hold the dispatcher and key store when the constructor runs.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificatesController {
	private EventBus2 eventBus;
	private EventDispatcher logger;
	private ApplicationKeyStore keyStore;

	public CertificatesController() {
		eventBus = new EventBus2();
		logger = ServiceLocator.get(EventDispatcher.class);
		keyStore = ServiceLocator.get(ApplicationKeyStore.class);

		registerListener();
	}

	private void registerListener() {
		AcceptCertificatesListener listener = new AcceptCertificatesListener(this);
		logger.subscribe(eventBus, listener);
	}

	protected void onAcceptCertificates(String host, String protocol, List<X509Certificate> list) throws Exception {
		log("onAcceptCertificates %s, %s, size = %s", host, protocol, list.size());
		// If storing or saving throws, the exception propagates and the trust manager is not
		// rebuilt.
		keyStore.acceptCertificates(host, protocol, list);
		// Must follow the store update; the reverse order would build the manager from the old key
		// store contents.
		TrustManagers.refreshLocalTrustManager();
	}

	private static void log(String format, Object... args) {
		String key = "Cert";
		if (Track.isDisabled(key)) {
			return;
		}
		Track.me(key, "CertificatesController, %s", String.format(format, args));
	}
}
