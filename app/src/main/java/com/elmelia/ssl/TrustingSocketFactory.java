/*
 * An SSL socket factory whose sockets come from a TLS context set up with a
 * CertificateTrustManager. Server certificates are therefore judged by that manager rather than by
 * the platform's default trust store. Every socket and cipher-suite call is passed unchanged to
 * that context's factory, and create() returns it in the SocketFactory form that socket-factory
 * settings expect.
 */
package com.elmelia.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TrustingSocketFactory extends SSLSocketFactory {
	/**
	 * Set once in the constructor; every override below forwards to it.
	 */
	private SSLSocketFactory delegate;

	public TrustingSocketFactory() {
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			// Null key managers and a null random source make the provider use its own defaults
			// for those parts.
			sslcontext.init(null, new TrustManager[] { new CertificateTrustManager() }, null);
			delegate = sslcontext.getSocketFactory();
		} catch (Exception ex) {
		}
	}

	public static SocketFactory create() {
		return new TrustingSocketFactory();
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return delegate.createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return delegate.createSocket(host, port);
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
