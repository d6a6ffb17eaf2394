/*
 * Subscribes in its constructor to accepted-chain events on the shared EventBus, passing its own
 * EventBus2 instance. For each event it adds the chain to the ApplicationKeyStore, then rebuilds
 * the local trust manager.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificatesController {

	private EventBus2 eventBus = new EventBus2();
	private EventBus notifier = ServiceLocator.get(EventBus.class);
	private ApplicationKeyStore store = ServiceLocator.get(ApplicationKeyStore.class);

	public CertificatesController() {
		subscribe();
	}

	private void subscribe() {
		notifier.subscribe(eventBus, new AcceptCertificatesListener() {

			@Override
			public void onAccept(String login, String host, List<X509Certificate> chain) throws Exception {
				handleAcceptCertificates(login, host, chain);
			}
		});
	}

	private static void log(String s, Object... objects) {
		if (Track.isDisabled("Cert")) {
			return;
		}

		s = String.format(s, objects);
		Track.me("Cert", "CertificatesController, %s", s);
	}

	protected void handleAcceptCertificates(String login, String host, List<X509Certificate> chain) throws Exception {
		log("onAcceptCertificates %s, %s, size = %s", login, host, chain.size());
		// Store first, refresh second: refresh rebuilds from the key store's current contents, so
		// the reverse order would miss the new chain.
		store.acceptCertificates(login, host, chain);
		TrustManagers.refresh();
	}

}
