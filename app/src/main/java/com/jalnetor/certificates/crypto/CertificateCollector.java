/*
 * Parses each file passed to process as an X.509 certificate with the shared factory and appends
 * it to the caller's list, so one list fills across many calls.
 */
package com.jalnetor.certificates.crypto;

import com.elmelia.callbacks.FileProcessor;

import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

class CertificateCollector implements FileProcessor {
	private final List certificates;
	private final CertificateFactory factory;

	CertificateCollector(List certificates, CertificateFactory factory) {
		this.certificates = certificates;
		this.factory = factory;
	}

	@Override
	public void process(File file) throws Exception {
		// If parsing throws, the exception propagates and nothing is added for that file.
		X509Certificate cert = CertificateUtils.parseCertificateFile(factory, file);
		certificates.add(cert);
	}
}
