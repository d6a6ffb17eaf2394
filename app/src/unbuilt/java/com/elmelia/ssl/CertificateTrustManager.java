/*
 * Trust manager that checks server certificate chains against a host and records each outcome in a
 * CertificateCache keyed by account email and protocol. The email, host and protocol are read from
 * XmlParsers on every check. A cached entry is reused only when its leaf bytes match and it holds
 * no error; otherwise the chain is verified, the result and any error are cached, and the error is
 * thrown. With the StubCertificates track on, received chains are saved to a folder per host, and
 * local test chains can replace them.
 */
package com.elmelia.ssl;

import com.jalnetor.certificates.CertificateCache;
import com.jalnetor.certificates.CertificateResult;
import com.jalnetor.certificates.crypto.CertificateUtils;
import com.jalnetor.certificates.crypto.CryptoUtils;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.runtime.XmlParsers;
import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CertificateTrustManager implements X509TrustManager {
	private CertificateCache certCache = ServiceLocator.get(CertificateCache.class);

	public CertificateTrustManager() {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		List<X509Certificate> certificateList = CollectionUtils.toList(certificates);
		String email = (String) XmlParsers.get("email");
		String host = (String) XmlParsers.get("host");
		String protocol = (String) XmlParsers.get("protocol");
		log("checkServerTrusted, %s, %s, %s", email, host, protocol);

		if (Track.isEnabled("StubCertificates")) {
			// Save the certificate for later testing
			File f = new File(String.format("/sdcard/md-real-certs/%s", host));
			// The host's folder is wiped first so that it holds only the latest received chain.
			CollectionUtils.deleteRecursive(f);
			CollectionUtils.mkdirs(f);
			try {
				CertificateUtils.saveCertificates(f, certificates);
			} catch (IOException e) {
				Track.it(e);
			}

			// Use local test certificates instead, if any are present
			List<X509Certificate> list = loadTestCertificates(host);
			if (list != null) {
				certificateList = list;
			}
		}

		CertificateResult certResult = certCache.get(email, protocol);
		// The leaf is the first certificate, and its encoded bytes are compared with the cached
		// entry. A server presenting a different leaf therefore forces a new check even for the
		// same email and protocol.
		X509Certificate mainCert = CollectionUtils.first(certificates);
		byte[] encoded = encode(mainCert);

		// Only a cached success with identical bytes returns early; a cached failure is verified
		// again.
		if (certResult != null && Arrays.equals(encoded, certResult.data) && certResult.error == null) {
			log("checkServerTrusted, return, good cached entity is found.");
			return;
		}

		CertificateException exception = null;
		try {
			verifyCertificates(host, certificateList);
		} catch (CertificateException ex) {
			exception = ex;
		} catch (Exception ex) {
			// Other exceptions are wrapped so that only a CertificateException is ever cached or
			// thrown.
			exception = new CertificateException(ex);
		}

		if (exception != null)
			log("checkServerTrusted, error, %s", exception.getMessage());

		CertificateResult result = new CertificateResult();
		result.certificates = certificateList;
		result.error = exception;
		result.data = encoded;
		// The cache entry's date is the leaf certificate's expiry time.
		result.setDate(mainCert.getNotAfter());
		// The result is stored before the error is thrown, so failed checks are cached as well.
		certCache.put(email, protocol, result);

		if (exception != null)
			throw exception;
	}

	private byte[] encode(X509Certificate mainCert) throws CertificateEncodingException {
		try {
			return mainCert.getEncoded();
		} catch (CertificateEncodingException ex) {
			throw ex;
		}
	}

	private void verifyCertificates(String host, List<X509Certificate> certificateList) throws Exception {
		CryptoUtils.verifyChain(certificateList, host);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	private List<X509Certificate> loadTestCertificates(String host) {
		List<X509Certificate> list = null;
		File f = new File(String.format("/sdcard/md-test-certs/%s", host));
		if(!CollectionUtils.isNullOrEmpty(host))
			if (f.exists()) {
				List<File> files = CollectionUtils.listFiles(f);
				// Sorting by file name fixes the order of the test chain. Files that fail to parse
				// are logged and left out, so a folder with no parseable files gives an empty
				// list, which still replaces the received chain.
				Collections.sort(files, new FileNameComparator());
				CertificateFactory certificateFactory = CertificateUtils.createX509Factory();
				list = CollectionUtils.newList();
				for (File fileCertificate : files) {
					try {
						X509Certificate certificate = CertificateUtils.parseCertificateFile(certificateFactory,
								fileCertificate);
						list.add(certificate);
					} catch (Exception ex) {
						Track.it(ex);
					}
				}
			}
		return list;
	}

	/**
	 * The message is formatted before the "Cert" track check, then written unless that track is
	 * disabled.
	 */
	private static void log(String format, Object... args) {
		String message = String.format(format, args);
		if (!Track.isDisabled("Cert")) {
			Track.me("Cert", "MyX509TrustManager, %s", message);
		}
	}
}
