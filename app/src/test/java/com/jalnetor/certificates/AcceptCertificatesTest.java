package com.jalnetor.certificates;

import com.elmelia.AppTestRunner;
import com.jalnetor.certificates.chain.CertificateUtils;
import com.jalnetor.certificates.chain.CertificateVerifier;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/**
 * A self-signed server certificate fails the check and its chain is described; accepting
 * the risk (the dialog's AcceptCertificatesListener event) stores it in the app's key store
 * file, and the same chain then passes.
 */
@RunWith(AppTestRunner.class)
public class AcceptCertificatesTest {
	private File keyStoreFile;

	@Before
	public void start() {
		// the key store the Application loaded at its start
		keyStoreFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "keystore");
		TrustManagers.refresh();
	}

	@Test
	public void acceptingTheRiskStoresTheChainAndTheCheckPasses() throws Exception {
		X509Certificate certificate = CertificateUtils.loadCertificate(CertificateUtils.createX509Factory(),
				new File(getClass().getResource("/certs/self-signed.pem").toURI()));
		List<X509Certificate> chain = Collections.singletonList(certificate);

		try {
			CertificateVerifier.verifyChain(chain, "mail.example.test");
			fail("a self-signed certificate is not trusted");
		} catch (CertificateException expected) {
		}
		String report = CertificateVerifier.renderReport(CertificateVerifier.describeCertificate(certificate));
		assertTrue(report, report.contains("Common name:                  mail.example.test"));

		ServiceLocator.get(EventBus.class).broadcast(AcceptCertificatesListener.class).onAccept("mail.example.test", "993", chain);

		KeyStore stored = KeyStore.getInstance(KeyStore.getDefaultType());
		try (java.io.FileInputStream in = new java.io.FileInputStream(keyStoreFile)) {
			stored.load(in, CertificateUtils.EMPTY_PASSWORD);
		}
		assertEquals(1, stored.size());
		CertificateVerifier.verifyChain(chain, "mail.example.test");
	}
}
