/*
 * SSLSocketFactory whose sockets use a TLS context with CertificateTrustManager as its only trust
 * manager. Every socket creation and cipher-suite query is passed on to the factory built from
 * that context. create and getDefault each build a new instance, with its own context and trust
 * manager.
 */
package com.elmelia.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");

            TrustManager[] trustManagers = new TrustManager[]{new CertificateTrustManager()};
            // Null key managers and a null random source leave those choices to the installed
            // providers' defaults.
            context.init(null, trustManagers, null);
            delegate = context.getSocketFactory();
        } catch (Exception e) {

        }
    }

    public static SocketFactory create() {
        return new TlsSocketFactory();
    }

    /**
     * The form JavaMail calls on the class its "ssl.socketFactory.class" property names.
     */
    public static SocketFactory getDefault() {
        return create();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the delegate; the caller connects it later.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
