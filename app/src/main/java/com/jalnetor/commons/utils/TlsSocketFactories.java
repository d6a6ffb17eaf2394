/*
 * Builds a TLS socket factory for the bundled Apache-style HTTP client and installs it as the
 * https scheme. createTlsSocketFactory uses TLSv1.2 with TLSv1.1 and TLSv1.2 enabled, or TLSv1
 * alone when the platform lacks TLSv1.2. ProtocolSocketFactory enables exactly those protocols on
 * each socket it prepares. Before connecting, it tries to pass the target host name to the socket
 * through a reflective setHostname call.
 */
package com.jalnetor.commons.utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import my.apache.http.conn.ClientConnectionManager;
import my.apache.http.conn.ConnectTimeoutException;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.conn.ssl.SSLSocketFactory;
import my.apache.http.conn.ssl.X509HostnameVerifier;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.params.HttpParams;

public class TlsSocketFactories {
	public static SSLSocketFactory createTlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext context;
		String[] protocols;

		// Requesting TLSv1.2 throws NoSuchAlgorithmException where it is unsupported, and the
		// catch falls back to TLSv1. If TLSv1 also fails, that exception leaves the method.
		try {
			String protocol = "TLSv1.2";
			context = SSLContext.getInstance(protocol);
			protocols = CoreUtils.arrayOf("TLSv1.1", "TLSv1.2");
		} catch (NoSuchAlgorithmException e) {
			String protocol = "TLSv1";
			context = SSLContext.getInstance(protocol);
			protocols = CoreUtils.arrayOf("TLSv1");
		}
		// Null arguments make the context use the default key managers, trust managers and source
		// of randomness.
		context.init(null, null, null);

		X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		ProtocolSocketFactory factory = new ProtocolSocketFactory(context, verifier);
		// setProtocols must run before the factory is used: prepareSocket passes the array to
		// setEnabledProtocols, which rejects null.
		factory.setProtocols(protocols);
		return factory;
	}

	public static void registerHttpsScheme(DefaultHttpClient client, SSLSocketFactory sslSocketFactory) {
		ClientConnectionManager manager = client.getConnectionManager();
		SchemeRegistry schemeRegistry = manager.getSchemeRegistry();
		// 443 is the default port for URLs of this scheme.
		Scheme scheme = new Scheme("https", 443, sslSocketFactory);
		String name = scheme.getName();
		// Unregistering first drops any https scheme already present, so the new factory replaces
		// it.
		schemeRegistry.unregister(name);
		schemeRegistry.register(scheme);
	}

	public static class ProtocolSocketFactory extends SSLSocketFactory {
		public ProtocolSocketFactory(SSLContext sslContext, X509HostnameVerifier hostnameVerifier) {
			super(sslContext, hostnameVerifier);
		}

		public void setProtocols(String[] protocols) {
			this.protocols = protocols;
		}

		private String[] protocols;

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams params) throws IOException,
				UnknownHostException, ConnectTimeoutException {
			if (sock instanceof SSLSocket) {
				// The host name from the remote address is set on the socket before the parent
				// class connects it. Sockets that are not SSLSocket go through unchanged.
				trySetHostname((SSLSocket) sock, remoteAddress.getHostName());
			}

			return super.connectSocket(sock, remoteAddress, localAddress, params);
		}

		@Override
		protected void prepareSocket(SSLSocket socket) throws IOException {
			// The parent's setup runs first; then only the chosen protocols stay enabled.
			super.prepareSocket(socket);
			socket.setEnabledProtocols(protocols);
		}
	}

	public static boolean trySetHostname(SSLSocket socket, String hostname) {
		try {
			// The method is looked up at run time on the socket's concrete class. If there is no
			// public setHostname(String), or the call throws, false is returned and the socket is
			// left as it was.
			Method method = socket.getClass().getMethod("setHostname", String.class);
			method.invoke(socket, hostname);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
