// Stand-in for the licence server: an HTTP server on loopback that refuses every key (HTTP 403).
// The app's LicenseServer is pointed at it through the "license.server.url" setting.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenseServerStandIn {
	private final HttpServer server;

	public LicenseServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
	}

	public void stop() {
		server.stop(0);
	}
}
