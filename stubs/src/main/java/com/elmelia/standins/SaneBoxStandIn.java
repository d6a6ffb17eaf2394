// Stand-in for the SaneBox server that the SaneBox settings screen asks to connect a mail account:
// an HTTP server on loopback. POST /api/oauth/authorize/account takes the account's form (client
// id, email, account type and, for IMAP, its server, port, SSL flag, user name and password) and
// answers SaneBox's sign-in page for that address with a session cookie; a form without a client id
// or an email gets 400, and any other request 404. SaneBox's sign-in itself is not rebuilt (the
// app's sign-in stand-in refuses it), so no token is issued. The app finds it through the
// "sanebox.url" setting.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SaneBoxStandIn {
	private final HttpServer server;
	private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

	public SaneBoxStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The value for the "sanebox.url" setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The account forms posted so far, oldest first. */
	public List<Map<String, String>> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!"POST".equals(exchange.getRequestMethod()) || !"/api/oauth/authorize/account".equals(exchange.getRequestURI().getPath())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (form.get("client_id") == null || form.get("email") == null) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		requests.add(form);
		byte[] page = ("<html><body><h1>Sign in to SaneBox</h1><p>" + form.get("email") + " (" + form.get("account_type")
				+ ")</p><form method=\"post\" action=\"/session\"><input type=\"password\" name=\"password\"/></form></body></html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
		exchange.sendResponseHeaders(200, page.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(page);
		}
	}
}
