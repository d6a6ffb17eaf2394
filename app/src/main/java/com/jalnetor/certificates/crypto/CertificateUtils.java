/*
 * Static X.509 helpers: opening a keystore file or falling back to an empty one, reading
 * certificates from files, strings or folder trees, writing them as DER files or PEM text,
 * validating a chain against given trust anchors, and parsing comma-separated name=value text.
 * Folder walks list files with the caller's filter and then subfolders through DirectoryFilter,
 * passing each accepted file to a FileProcessor. Factory and keystore creation failures come out
 * as RuntimeException, while chain validation reports its failures as CertificateException.
 */
package com.jalnetor.certificates.crypto;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Base64Encoder;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.callbacks.FileProcessor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManagerFactory;

public class CertificateUtils {

	/**
	 * Password given to KeyStore.load when reading the keystore file.
	 */
	public static final char[] EMPTY_PASSWORD = new char[0];

	/**
	 * Succeeds only when PKIX validation finds a path from certificates, given end certificate
	 * first, to an anchor made from one of trustedCaCerts, without revocation checks. Failures are
	 * reported as CertificateException, including an empty trustedCaCerts, which PKIXParameters
	 * rejects.
	 */
	public static void validateChain(List<X509Certificate> trustedCaCerts, List<X509Certificate> certificates)
			throws CertificateException {
		try {
			CertPath certPath = buildCertPath(certificates);

			Set<TrustAnchor> anchors = CollectionUtils.newSet();
			for (X509Certificate cert : trustedCaCerts) {
				// No name constraints are attached to the anchor.
				TrustAnchor anchor = new TrustAnchor(cert, null);
				anchors.add(anchor);
			}

			PKIXParameters params = new PKIXParameters(anchors);
			params.setRevocationEnabled(false);

			CertPathValidator defaultType = CertPathValidator.getInstance(CertPathValidator.getDefaultType());
			PKIXCertPathValidatorResult validate = (PKIXCertPathValidatorResult) defaultType.validate(certPath, params);
			PKIXCertPathValidatorResult v = validate;
			TrustAnchor trustAnchor = v.getTrustAnchor();
			trustAnchor.getCAName();
		} catch (CertificateException e) {
			throw e;
		} catch (InvalidAlgorithmParameterException e) {
			throw new CertificateException("Invalid algorithm.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException("No such algorithm.", e);
		} catch (CertPathValidatorException e) {
			throw new CertificateException("Cert path validation failed.", e);
		}

		System.out.println("");
	}

	/**
	 * With binary set, the file holds the DER bytes. Otherwise it holds UTF-8 text with the Base64
	 * of those bytes framed by BEGIN and END CERTIFICATE lines. The writer is flushed before the
	 * finally block closes the underlying stream.
	 */
	public static void exportCertificate(Certificate certificate, File path, boolean binary) {
		try {
			byte[] bytes = certificate.getEncoded();
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			try {
				if (binary)
					fileOutputStream.write(bytes);
				else {
					OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream, Charset.forName("UTF-8"));
					streamWriter.write("-----BEGIN CERTIFICATE-----\n");
					streamWriter.write(Base64Encoder.encode(bytes));
					streamWriter.write("\n-----END CERTIFICATE-----\n");
					streamWriter.flush();
				}
			} finally {
				fileOutputStream.close();
			}
		} catch (CertificateEncodingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static CertPath buildCertPath(List<X509Certificate> certificates) throws CertificateException {
		CertificateFactory factory = createX509Factory();

		List<X509Certificate> c = new ArrayList<X509Certificate>();
		for (X509Certificate certificate : certificates) {
			c.add(certificate);
		}

		return factory.generateCertPath(c);
	}

	/**
	 * Each path is walked together with its subfolders, and files the filter accepts go to
	 * CertificateCollector, which receives the shared result list and a factory. A missing path
	 * adds nothing, and any processing error aborts the call as a RuntimeException.
	 */
	public static List<X509Certificate> loadCertificates(List<String> paths) {
		List<X509Certificate> cas = CollectionUtils.newList();

		for (String pathWildCard : paths) {
			File pathFile = new File(pathWildCard);

			CertificateFactory factory = createX509Factory();
			FileFilter filter = new PemFileFilter();
			FileProcessor processor = new CertificateCollector(cas, factory);

			try {
				walkCertificates(pathFile, true, filter, processor);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return cas;
	}

	public static CertificateFactory createX509Factory() {
		try {
			// X.509 is a type every Java platform must support.
			return CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			throw new RuntimeException(e);
		}
	}

	public static TrustManagerFactory createTrustManagerFactory() {
		try {
			return TrustManagerFactory.getInstance("X509");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads one certificate through a buffered stream that is closed even when parsing throws.
	 */
	public static X509Certificate parseCertificateFile(
			CertificateFactory factory, File path)
			throws CertificateException, IOException {
		X509Certificate response;
		InputStream stream = new BufferedInputStream(new FileInputStream(path));
		try {
			response = readCertificate(factory, stream);
		} finally {
			stream.close();
		}
		return response;
	}

	public static X509Certificate parseCertificate(CertificateFactory factory,
			String content) throws CertificateException {
		X509Certificate response;
		// The text becomes bytes in the platform default charset.
		ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());
		try {
			response = readCertificate(factory, stream);
		} finally {
			closeQuietly(stream);
		}
		return response;
	}

	private static void closeQuietly(ByteArrayInputStream stream) {
		try {
			// Closing a ByteArrayInputStream does nothing, so this catch cannot fire in practice.
			stream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static X509Certificate readCertificate(
			CertificateFactory factory, InputStream stream)
			throws CertificateException {
		Certificate cert = factory.generateCertificate(stream);
		// An X.509 factory produces X509Certificate objects, so the cast holds for
		// createX509Factory's factories.
		return (X509Certificate) cert;
	}

	/**
	 * Files in path are processed before any subfolder, depth-first. A path listFiles cannot read
	 * yields null and is skipped, and a processor exception ends the walk.
	 */
	public static void walkCertificates(File path, boolean follow,
			FileFilter filter, FileProcessor processor) throws Exception {
		File[] files = path.listFiles(filter);
		if (files != null) {
			for (File file : files) {
				processor.process(file);
			}
		}
		File[] dirs = path.listFiles(new DirectoryFilter());
		if (dirs != null) {
			for (File d : dirs)
				walkCertificates(d, follow, filter, processor);
		}
	}

	/**
	 * Verifies the signature with the certificate's own public key. A signature or key mismatch
	 * gives false, and other verification errors propagate.
	 */
	public static boolean isSelfSigned(X509Certificate certificate)
			throws CertificateException, NoSuchAlgorithmException,
			NoSuchProviderException {
		try {
			PublicKey key = certificate.getPublicKey();
			certificate.verify(key);
			return true;
		} catch (SignatureException sigEx) {
		} catch (InvalidKeyException keyEx) {
		}
		return false;
	}

	/**
	 * Loads the file into a default-type store. A missing file is left alone, and an algorithm,
	 * certificate or I/O error deletes it. Either way the same store is then initialized empty
	 * with load(null, null), so the caller gets a usable KeyStore unless that step fails.
	 */
	public static KeyStore createKeyStore(String file) {
		log("createKeyStore, %s", file);
		KeyStore store = newKeyStore();
		boolean bad = false;
		try {
			loadKeyStore(store, file);
			log("createKeyStore, OK");
			return store;
		} catch (FileNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
			bad = true;
			Track.it(e);
		} catch (CertificateException e) {
			bad = true;
			Track.it(e);
		} catch (IOException e) {
			bad = true;
			Track.it(e);
		}
		if (bad) {
			log("createKeyStore, corrupted, delete.");
			new File(file).delete();
		}
		try {
			log("createKeyStore, create empty one.");
			store.load(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		log("createKeyStore, OK.");
		return store;
	}

	private static void loadKeyStore(KeyStore store, String file)
			throws FileNotFoundException, IOException,
			NoSuchAlgorithmException, CertificateException {
		// A close error is only tracked, so it never hides the load outcome.
		FileInputStream stream = new FileInputStream(file);
		try {
			store.load(stream, EMPTY_PASSWORD);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}

	public static KeyStore newKeyStore() {
		try {
			return KeyStore.getInstance(KeyStore.getDefaultType());
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Splits on commas without a preceding backslash, keeping trailing empty pieces because of the
	 * -1 limit. Each trimmed pair is split on '=', and its first part, uppercased in the default
	 * locale, is the key. The key maps to the second part when there are exactly two parts, and to
	 * null otherwise. Example: cn=a, o=b\,c gives CN=a and O=b\,c, with the backslash kept.
	 */
	public static Map<String, String> parseParams(String paramsText) {
		Map<String, String> params = CollectionUtils.newMap();

		if (!StringUtils.isNullOrEmpty(paramsText)) {
			String[] pairs = paramsText.split("(?<!\\\\),", -1);
			for (String pair : pairs) {
				pair = pair.trim();
				String[] keyValue = StringUtils.split(pair, "=");
				String name = keyValue[0].toUpperCase();
				if (keyValue.length == 2)
					params.put(name, keyValue[1]);
				else
					params.put(name, null);
			}
		}

		return params;
	}

	public static void saveCertificate(X509Certificate certificate, File path)
			throws CertificateEncodingException, IOException {

		byte[] bytes = certificate.getEncoded();
		FileIoUtils.writeBytesToPath(bytes, path.getPath());
	}

	public static void saveCertificates(File path,
			X509Certificate[] certificates) throws CertificateEncodingException,
			IOException {
		// Returns without writing when CollectionUtils.isEmpty reports the array empty.
		if (CollectionUtils.isEmpty(certificates))
			return;

		for (int i = 0; i < certificates.length; i++) {
			X509Certificate certificate = certificates[i];
			// Names run 00.der, 01.der and so on by index, with Locale.US keeping the digits
			// ASCII; index 100 gives 100.der.
			File p = new File(path, String.format(Locale.US, "%02d.der", i));
			byte[] bytes = certificate.getEncoded();
			FileIoUtils.writeBytesToPath(bytes, p.getPath());
		}
	}

	private static void log(String msg, Object... args) {
		if (Track.isDisabled("Cert"))
			return;

		msg = String.format(msg, args);
		Track.me("Cert", "CertUtils, %s", msg);
	}

}
