/*
 * Static X.509 helpers: loading a keystore file or falling back to an empty store, reading
 * certificates from files, strings or whole folder trees, writing them as DER or PEM, validating a
 * chain against chosen trust anchors, and parsing comma-separated name=value text. Factories and
 * keystores are created fresh on each call, and checked errors from creating them are wrapped in
 * RuntimeException. TrustManagers gets its factories from createTrustManagerFactory.
 */
package com.jalnetor.certificates.chain;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Base64Encoder;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.fileio.FileProcessor;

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
	 * Password passed to KeyStore.load when reading the keystore file.
	 */
	public static final char[] EMPTY_PASSWORD = new char[0];

	/**
	 * Returns the file's contents when it loads. After a missing file or a read error it returns
	 * the same store, initialized empty.
	 */
	public static KeyStore loadKeyStore(String path) {
		log("createKeyStore, %s", path);
		KeyStore store = createDefaultKeyStore();
		boolean error = false;
		try {
			loadKeyStoreFile(store, path);
			log("createKeyStore, OK");
			return store;
		}
		catch (FileNotFoundException e) {
		}
		catch (NoSuchAlgorithmException e) {
			Track.it(e);
			error = true;
		}
		catch (CertificateException e) {
			Track.it(e);
			error = true;
		}
		catch (IOException e) {
			Track.it(e);
			error = true;
		}

		// A missing file sets no flag, so nothing is deleted and the empty store follows directly.
		if (error) {
			// файл повредился? удалим от греха...
			log("createKeyStore, corrupted, delete.");
			new File(path).delete();
		}

		try {
			log("createKeyStore, create empty one.");
			// load(null, null) initializes the store as empty, which a KeyStore needs before use;
			// nothing is written back to the file.
			store.load(null, null);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		log("createKeyStore, OK.");
		return store;
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Cert"))
			return;

		String s = String.format(format, args);
		Track.me("Cert", "CertUtils, %s", s);
	}

	/**
	 * A close failure is only tracked, so it never replaces the load result or its exception.
	 */
	private static void loadKeyStoreFile(KeyStore store, String path) throws FileNotFoundException,
		IOException, NoSuchAlgorithmException, CertificateException {

		FileInputStream is = new FileInputStream(path);
		try {
			store.load(is, EMPTY_PASSWORD);
		}
		finally {
			try {
				is.close();
			}
			catch (IOException e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Returns only the first certificate read from the file; the stream is closed even when
	 * parsing fails.
	 */
	public static X509Certificate loadCertificate(CertificateFactory factory, File file)
		throws CertificateException, IOException {

		BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
		try {
			return readCertificate(factory, is);
		}
		finally {
			is.close();
		}
	}

	private static X509Certificate readCertificate(CertificateFactory factory, InputStream is)
		throws CertificateException {
		return (X509Certificate) factory.generateCertificate(is);
	}

	public static X509Certificate parseCertificate(CertificateFactory factory, String value)
		throws CertificateException {

		// The string is turned into bytes with the platform default charset.
		ByteArrayInputStream is = new ByteArrayInputStream(value.getBytes());
		try {
			return readCertificate(factory, is);
		}
		finally {
			closeQuietly(is);
		}
	}

	/**
	 * A folder that is missing or not a directory adds nothing, but one unparseable .pem or .crt
	 * file aborts the whole call with a RuntimeException, and the partial list is lost.
	 */
	public static List<X509Certificate> loadCertificates(List<String> folders) {
		final List<X509Certificate> keys = CoreUtils.newArrayList();

		for (String folder : folders) {
			File dir = new File(folder);

			// Declared final so the anonymous processor can capture it along with the shared
			// result list.
			final CertificateFactory factory = createX509Factory();
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String name = file.getName();
					return name.endsWith(".pem") || name.endsWith(".crt");
				}
			};
			FileProcessor processor = new FileProcessor() {
				@Override
				public void process(File file) throws Exception {
					X509Certificate cert = loadCertificate(factory, file);
					keys.add(cert);
				}
			};

			try {
				walkFiles(dir, true, filter, processor);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return keys;
	}

	public static CertificateFactory createX509Factory() {
		try {
			return CertificateFactory.getInstance("X.509");
		}
		catch (CertificateException e) {
			throw new RuntimeException(e);
		}
	}

	private static void closeQuietly(ByteArrayInputStream is) {
		// Closing a ByteArrayInputStream has no effect, so the catch only satisfies the checked
		// signature.
		try {
			is.close();
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Handles the matching files in dir before descending depth-first into each subdirectory.
	 * listFiles gives null for a path it cannot list, which is skipped, and the first processor
	 * exception stops the walk.
	 */
	public static void walkFiles(File dir, boolean recursive, FileFilter filter, FileProcessor processor)
		throws Exception {

		File[] files = dir.listFiles(filter);
		if (files != null) {
			for (File file : files) {
				processor.process(file);
			}
		}

		files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		if (files != null) {
			for (File subdir : files) {
				walkFiles(subdir, recursive, filter, processor);
			}
		}
	}

	public static void saveChain(File dir, X509Certificate[] certificateChain) throws CertificateEncodingException,
		IOException {

		if (CoreUtils.isNullOrEmptyArray(certificateChain))
			return;

		for (int i = 0; i < certificateChain.length; i++) {
			// A three-certificate chain gives 00.der, 01.der and 02.der. Locale.US keeps the
			// digits ASCII, and index 100 would give 100.der.
			File file = new File(dir, String.format(Locale.US, "%02d.der", i));
			byte[] bytes = certificateChain[i].getEncoded();
			IoUtils.writeBytesToPath(bytes, file.getPath());
		}
	}

	public static KeyStore createDefaultKeyStore() {
		try {
			return KeyStore.getInstance(KeyStore.getDefaultType());
		}
		catch (KeyStoreException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * When binary is set, the raw DER bytes are written. Otherwise the same bytes go out
	 * Base64-encoded between BEGIN and END CERTIFICATE lines in UTF-8.
	 */
	public static void exportCertificate(Certificate cert, File path, boolean binary) {
		try {
			byte[] buf = cert.getEncoded();
			FileOutputStream os = new FileOutputStream(path);
			try {
				if (binary) {
					os.write(buf);
					os.close();
					return;
				}

				OutputStreamWriter osw = new OutputStreamWriter(os, Charset.forName("UTF-8"));

				osw.write("-----BEGIN CERTIFICATE-----\n");
				osw.write(Base64Encoder.encode(buf));
				osw.write("\n-----END CERTIFICATE-----\n");
				osw.flush();
				os.close();
			}
			finally {
				os.close();
			}
		}
		catch (CertificateEncodingException e) {
			throw new RuntimeException(e);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void saveCertificate(X509Certificate certificate, File file) throws CertificateEncodingException,
		IOException {

		byte[] bytes = certificate.getEncoded();
		IoUtils.writeBytesToPath(bytes, file.getPath());
	}

	/**
	 * Returns normally only when PKIX finds a path from certsChain, listed end certificate first,
	 * to one of the trusted certificates, with revocation checks off. An empty trustedCerts makes
	 * PKIXParameters throw, which is reported as "Invalid algorithm.".
	 */
	public static void verifyChain(List<X509Certificate> trustedCerts, List<X509Certificate> certsChain)
		throws CertificateException {

		try {
			CertPath path = toCertPath(certsChain);

			Set<TrustAnchor> anchors = CoreUtils.newHashSet();
			for (X509Certificate cert : trustedCerts) {
				// A null second argument means the anchor carries no name constraints.
				TrustAnchor anchor = new TrustAnchor(cert, null);
				anchors.add(anchor);
			}
			PKIXParameters params = new PKIXParameters(anchors);
			params.setRevocationEnabled(false);

			CertPathValidator validator = CertPathValidator.getInstance(CertPathValidator.getDefaultType());
			PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) validator.validate(path, params);

			String c = result.getTrustAnchor().getCAName();
		}
		catch (CertificateException e) {
			throw e;
		}
		catch (InvalidAlgorithmParameterException e) {
			throw new CertificateException("Invalid algorithm.", e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CertificateException("No such algorithm.", e);
		}
		catch (CertPathValidatorException e) {
			throw new CertificateException("Cert path validation failed.", e);
		}

		System.out.println("");
	}

	/**
	 * Only a signature or key mismatch gives false; other failures from verify still throw.
	 */
	public static boolean isSelfSigned(X509Certificate cert) throws CertificateException, NoSuchAlgorithmException,
		NoSuchProviderException {
		try {
			cert.verify(cert.getPublicKey());
			return true;
		}
		catch (SignatureException sigEx) {
			// Invalid signature --> not self-signed
			return false;
		}
		catch (InvalidKeyException keyEx) {
			// Invalid key --> not self-signed
			return false;
		}
	}

	private static CertPath toCertPath(List<X509Certificate> certsChain) throws CertificateException {
		CertificateFactory factory = createX509Factory();
		List<Certificate> list = new ArrayList<Certificate>();
		for (X509Certificate cert : certsChain) {
			list.add(cert);
		}
		return factory.generateCertPath(list);
	}

	/**
	 * Splits on commas not preceded by a backslash, trims each pair and splits it on '='. Keys are
	 * uppercased in the default locale, and a pair without exactly two parts maps to null. A
	 * repeated key keeps its last value, and trailing empty pieces are dropped. For cn=a, o=b\,c,
	 * flag the result is CN=a, O=b\,c and FLAG=null, with the backslash kept.
	 */
	public static Map<String, String> parseParams(String params) {
		Map<String, String> map = CoreUtils.newHashMap();

		if (StringUtils.isNullOrEmpty(params)) {
			return map;
		}

		String[] pairs = params.split("(?<!\\\\),");
		for (String pair : pairs) {
			String[] keyValue = StringUtils.split(pair.trim(), "=");

			String key = keyValue[0].toUpperCase();
			if (keyValue.length == 2) {
				String value = keyValue[1];
				map.put(key, value);
			}
			else {
				map.put(key, null);
			}
		}

		return map;
	}

	/**
	 * "X509" is the trust manager algorithm requested; a provider without it surfaces as a
	 * RuntimeException.
	 */
	public static TrustManagerFactory createTrustManagerFactory() {
		try {
			return TrustManagerFactory.getInstance("X509");
		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
