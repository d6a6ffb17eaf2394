/*
 * Callback receiving a certificate chain to accept for a login and host.
 */
package com.jalnetor.certificates;

import java.security.cert.X509Certificate;
import java.util.List;

public interface AcceptCertificatesListener {
	void onAccept(String login, String host, List<X509Certificate> chain) throws Exception;
}
