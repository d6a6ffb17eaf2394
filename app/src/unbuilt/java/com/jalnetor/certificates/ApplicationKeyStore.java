/*
 * Holds a KeyStore loaded from a file path, adds accepted server certificates to it, and writes
 * the whole store back to that path after each batch. load must come first, because path and
 * keyStore stay null until it runs. getKeyStore and acceptCertificates share the instance lock.
 * Logging goes through Track under the "Cert" key and is skipped when that key is disabled.
 */
package com.jalnetor.certificates;

import com.jalnetor.certificates.crypto.CertificateUtils;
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
	private String path;
	private KeyStore keyStore;

	public void load(String path) {
		this.path = path;
		keyStore = CertificateUtils.createKeyStore(path);
	}

	public synchronized KeyStore getKeyStore() {
		return keyStore;
	}

	public synchronized void acceptCertificates(String host, String protocol, List<X509Certificate> list)
			throws KeyStoreException {
		log("acceptCertificates, %s, %s", host, protocol);

		for (X509Certificate certificate : list) {
			// For protocol "https", host "example.com" and subject "CN=example.com" the alias is
			// "https/example.com/CN=example.com"; a later certificate with the same alias replaces
			// the earlier entry.
			String alias = String.format("%s/%s/%s", protocol, host, certificate.getSubjectDN().toString());
			log("Add cert. %s", alias);
			keyStore.setCertificateEntry(alias, certificate);
		}

		// Written once after the loop, so if setCertificateEntry throws partway, earlier entries
		// stay in memory unsaved.
		save();
	}

	private void save() {
		try {
			log("save. %s", path);
			File file = new File(path);
			OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
			try {
				char[] password = CertificateUtils.EMPTY_PASSWORD;
				keyStore.store(stream, password);
			} finally {
				// Closed in finally so the file handle is released even when store fails.
				stream.close();
			}
		} catch (Exception e) {
			log("save failed. %s", e.getMessage());
			// Any failure, including one from close, is logged and then rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private static void log(String format, Object... args) {
		String key = "Cert";
		if (Track.isDisabled(key)) {
			return;
		}
		Track.me(key, "ApplicationKeyStore, %s", String.format(format, args));
	}
}
