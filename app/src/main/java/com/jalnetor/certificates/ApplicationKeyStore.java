/*
 * Keeps the application's own KeyStore, read from a file path, and writes it back to that path
 * whenever certificates are accepted. load must run first, since getKeyStore and
 * acceptCertificates use the keyStore and path it sets.
 */
package com.jalnetor.certificates;

import com.jalnetor.certificates.chain.CertificateUtils;
import com.jalnetor.commons.diagnostic.Track;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.List;

public class ApplicationKeyStore {

	private KeyStore keyStore;
	private String path;

	private static void log(String s, Object... objects) {
		if (Track.isDisabled("Cert")) {
			return;
		}

		s = String.format(s, objects);
		Track.me("Cert", "ApplicationKeyStore, %s", s);
	}

	private void save() {
		try {
			log("save. %s", path);

			File file = new File(path);
			OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
			try {
				// Stored with the same shared empty password used for loading; any failure is
				// logged and rethrown unchecked.
				keyStore.store(fileOutputStream, CertificateUtils.EMPTY_PASSWORD);
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			log("save failed. %s", e.getMessage());
			throw new RuntimeException(e);
		}
	}

	public synchronized KeyStore getKeyStore() {
		return keyStore;
	}

	public void load(String path) {
		this.path = path;
		keyStore = CertificateUtils.loadKeyStore(path);
	}

	/**
	 * Each certificate in the chain becomes a trusted entry, then the whole store is saved once.
	 */
	public synchronized void acceptCertificates(String login, String host, List<X509Certificate> chain)
			throws KeyStoreException {
		log("acceptCertificates, %s, %s", login, host);

		for (X509Certificate certificate : chain) {
			// Alias is host/login/subject DN, so a certificate with the same subject for the same
			// host and login replaces the earlier entry.
			String alias = String.format("%s/%s/%s", host, login, certificate.getSubjectDN().toString());
			log("Add cert. %s", alias);
			keyStore.setCertificateEntry(alias, certificate);
		}

		save();

	}

}
