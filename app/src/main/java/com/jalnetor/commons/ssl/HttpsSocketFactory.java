package com.jalnetor.commons.ssl;

import com.elmelia.ssl.CertificateTrustManager;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import my.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https scheme's sockets for the HTTP clients: server chains are checked by the app's
 * CertificateTrustManager, as for the mail connections, and host names as browsers check them.
 */
public class HttpsSocketFactory extends SSLSocketFactory {

	public HttpsSocketFactory() {
		super(createContext(), BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	private static SSLContext createContext() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new CertificateTrustManager() }, null);
			return context;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
