/*
 * Holds two X509 trust managers as static state: one from the platform's default trusted
 * certificates and one from the ApplicationKeyStore. init builds both once. refresh rebuilds only
 * the local one, so it must follow any key store change. Both need the ApplicationKeyStore already
 * loaded.
 */
package com.jalnetor.certificates;

import com.jalnetor.certificates.chain.CertificateUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Keeps trust managers.
 */
public class TrustManagers {

	private static boolean initialized;
	public static X509TrustManager systemTrustManager;
	public static X509TrustManager localTrustManager;

	/**
	 * Returns the first X509TrustManager among the factory's managers, or null if there is none.
	 */
	private static X509TrustManager findX509(TrustManager[] trustManagers) {
		for (TrustManager trustManager : trustManagers) {
			if (trustManager instanceof X509TrustManager) {
				return (X509TrustManager) trustManager;
			}
		}

		return null;
	}

	public static void init() {
		// Later calls do nothing; refresh is the way to rebuild the local manager.
		if (!initialized) {
			initialized = true;
			systemTrustManager = createSystemTrustManager();
			localTrustManager = createLocalTrustManager();
		}
	}

	private static void log(String s, Object... objects) {
		if (Track.isDisabled("Cert")) {
			return;
		}

		s = String.format(s, objects);
		Track.me("Cert", "TrustManager, %s", s);
	}

	public static X509TrustManager getSystemTrustManager() {
		return systemTrustManager;
	}

	public static X509TrustManager getLocalTrustManager() {
		return localTrustManager;
	}

	public static void refresh() {
		log("onKeyStoreChanged");
		localTrustManager = createLocalTrustManager();
	}

	private static X509TrustManager createSystemTrustManager() {
		TrustManagerFactory trustManagerFactory = CertificateUtils.createTrustManagerFactory();
		try {
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		}

		return findX509(trustManagerFactory.getTrustManagers());
	}

	private static X509TrustManager createLocalTrustManager() {
		log("createLocalTrustManager");
		TrustManagerFactory trustManagerFactory = CertificateUtils.createTrustManagerFactory();
		// Reads the store's current contents, so certificates accepted since the last build appear
		// only after this runs.
		KeyStore keyStore = ServiceLocator.get(ApplicationKeyStore.class).getKeyStore();
		try {
			trustManagerFactory.init(keyStore);
		} catch (KeyStoreException e) {
			log("createLocalTrustManager, error %s", e.getMessage());
			// Logged and rethrown unchecked; localTrustManager keeps its old value when called
			// from refresh.
			throw new RuntimeException(e);
		}
		X509TrustManager trustManager = findX509(trustManagerFactory.getTrustManagers());
		log("createLocalTrustManager, OK");
		return trustManager;
	}

}
