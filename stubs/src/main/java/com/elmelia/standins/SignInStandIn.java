// Stand-in for the OAuth providers' sign-in service (sign-in is not rebuilt): an HTTP server on
// loopback that refuses every sign-in. Its page, <url><provider>/authorize, answers at once with a
// redirect to the caller's redirect_uri carrying error=access_denied; its token address,
// <url><provider>/token, refuses every code (400, invalid_grant), and its user address,
// <url><provider>/userinfo, every token (401). No token is ever issued. The app finds it through
// the "oauth.url" setting.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SignInStandIn {
	private final HttpServer server;

	public SignInStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The value for the "oauth.url" setting: the provider's name and the address follow it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/authorize")) {
			String redirect = parameter(exchange.getRequestURI().getRawQuery(), "redirect_uri");
			if (redirect == null) {
				send(exchange, 400, "{\"error\":\"invalid_request\"}");
				return;
			}
			exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
					+ "error=access_denied&error_description=" + URLEncoder.encode("Sign-in is not available", "UTF-8"));
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		} else if (path.endsWith("/token")) {
			send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Sign-in is not available\"}");
		} else {
			send(exchange, 401, "{\"error\":\"invalid_token\"}");
		}
	}

	private static String parameter(String query, String name) throws IOException {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
