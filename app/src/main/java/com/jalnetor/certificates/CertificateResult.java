/*
 * Outcome of fetching certificates: raw bytes, parsed chain and any error; success simply means
 * error is null.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.utils.CommonHelpers;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

public class CertificateResult {

	public byte[] data;
	public List<X509Certificate> certificates = CommonHelpers.newArrayList();
	public Exception error;

	public void setTimestamp(Date timestamp) {

	}

	public boolean isSuccess() {
		return error == null;
	}

}
