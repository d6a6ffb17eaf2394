/*
 * Holds raw bytes, a certificate list and an error. The list starts empty, and a result is valid
 * exactly when error is null. setDate ignores its argument.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.utils.CollectionUtils;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

public class CertificateResult {
	public byte[] data;
	public List<X509Certificate> certificates;
	public Exception error;

	public CertificateResult() {
		this.certificates = CollectionUtils.newList();
	}

	public boolean isValid() {
		return error == null;
	}

	public void setDate(Date date) {
	}
}
