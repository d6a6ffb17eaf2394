/*
 * Keeps two static X509 trust managers: one from the platform's default trust store and one from
 * ApplicationKeyStore's KeyStore. init builds both once, and later calls return at once because of
 * the flag. refreshLocalTrustManager rebuilds only the local one, which lets newly accepted
 * certificates take effect. ApplicationKeyStore must be registered and loaded before init or any
 * refresh.
 */
package com.jalnetor.certificates;

import com.jalnetor.certificates.crypto.CertificateUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagers {
	private static boolean initialized;
	public static X509TrustManager systemManager;
	public static X509TrustManager localManager;

	public static void init() {
		if (initialized) {
			return;
		}

		// Set before building, so if either build throws, later init calls return without trying
		// again.
		initialized = true;
		systemManager = createSystemTrustManager();
		localManager = createLocalTrustManager();
	}

	public static X509TrustManager getSystemTrustManager() {
		return systemManager;
	}

	public static X509TrustManager getLocalTrustManager() {
		return localManager;
	}

	public static void refreshLocalTrustManager() {
		log("onKeyStoreChanged");
		// Replaces only the static reference; callers that already hold the old manager keep using
		// it.
		localManager = createLocalTrustManager();
	}

	private static X509TrustManager createSystemTrustManager() {
		TrustManagerFactory tmf = CertificateUtils.createTrustManagerFactory();
		try {
			// A typed null selects the init(KeyStore) overload, and a null KeyStore makes the
			// factory use the platform's default trust store.
			KeyStore keyStore = null;
			tmf.init(keyStore);
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		}
		TrustManager[] tms = tmf.getTrustManagers();
		return findX509TrustManager(tms);
	}

	private static X509TrustManager createLocalTrustManager() {
		log("createLocalTrustManager");

		TrustManagerFactory tmf = CertificateUtils.createTrustManagerFactory();

		// The factory reads the key store's entries when init runs, so certificates added later
		// need another refresh.
		KeyStore keyStore = ServiceLocator.get(ApplicationKeyStore.class).getKeyStore();
		try {
			tmf.init(keyStore);
		} catch (KeyStoreException e) {
			// Logged and then rethrown unchecked, which leaves localManager unchanged.
			log("createLocalTrustManager, error %s", e.getMessage());
			throw new RuntimeException(e);
		}

		TrustManager[] tms = tmf.getTrustManagers();
		X509TrustManager x509 = findX509TrustManager(tms);

		log("createLocalTrustManager, OK");

		return x509;
	}

	/**
	 * Returns the first X509TrustManager in the array, or null if there is none.
	 */
	private static X509TrustManager findX509TrustManager(TrustManager[] tms) {
		X509TrustManager x509 = null;

		for (TrustManager tm : tms) {
			if (tm instanceof X509TrustManager) {
				x509 = (X509TrustManager) tm;
				break;
			}
		}

		return x509;
	}

	private static void log(String format, Object... args) {
		String key = "Cert";
		if (Track.isDisabled(key)) {
			return;
		}
		Track.me(key, "TrustManager, %s", String.format(format, args));
	}
}
