/*
 * Implements the X509 trust checks by forwarding issuer lookup and both chain checks unchanged to
 * the manager that TrustManagers returns, adding no logic of its own.
 */
package com.elmelia.exchange2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import com.jalnetor.certificates.TrustManagers;

/**
 * Every check is handed to the system trust manager that the application builds at start.
 */
class TrustAllManager implements X509TrustManager {
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return TrustManagers.getSystemTrustManager().getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        TrustManagers.getSystemTrustManager().checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // A CertificateException from the system manager propagates unchanged, so a rejected
        // server chain fails the handshake.
        TrustManagers.getSystemTrustManager().checkServerTrusted(certs, authType);
    }
}
