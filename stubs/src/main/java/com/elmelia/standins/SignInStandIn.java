// Stand-in for the OAuth providers' sign-in service (sign-in is not rebuilt): an HTTP server on
// loopback that grants a token for the address signed in, whatever it is (it checks no real
// account). Its page, <url><provider>/authorize, signs in the address its login_hint names and
// answers at once with a redirect to the caller's redirect_uri carrying a fresh code (without an
// address, error=access_denied); its token address, <url><provider>/token, trades a code once for a
// fresh access and refresh token (any other code: 400, invalid_grant), and its user address,
// <url><provider>/userinfo, gives the address of a token it issued ({"email": ...}; any other: 401).
// The app finds it through the "oauth.url" setting.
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInStandIn {
	private final HttpServer server;
	/** The addresses signed in, by the codes and the access tokens given for them. */
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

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

	/** The access token last issued for the address. */
	public String issuedToken(String email) {
		for (Map.Entry<String, String> token : tokens.entrySet()) {
			if (token.getValue().equalsIgnoreCase(email)) {
				return token.getKey();
			}
		}
		return null;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/authorize")) {
			String query = exchange.getRequestURI().getRawQuery();
			String redirect = parameter(query, "redirect_uri");
			if (redirect == null) {
				send(exchange, 400, "{\"error\":\"invalid_request\"}");
				return;
			}
			String email = parameter(query, "login_hint");
			String answer = "error=access_denied&error_description=" + URLEncoder.encode("No account signed in", "UTF-8");
			if (email != null && !email.isEmpty()) {
				String code = UUID.randomUUID().toString();
				codes.put(code, email);
				answer = "code=" + code;
			}
			exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + answer);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		} else if (path.endsWith("/token")) {
			String code = parameter(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "code");
			String email = code == null ? null : codes.remove(code);
			if (email == null) {
				send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown code\"}");
				return;
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, email);
			send(exchange, 200, "{\"access_token\":\"" + token + "\",\"refresh_token\":\"" + UUID.randomUUID()
					+ "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
		} else {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String email = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
			if (email == null) {
				send(exchange, 401, "{\"error\":\"invalid_token\"}");
			} else {
				send(exchange, 200, "{\"email\":\"" + email + "\"}");
			}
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
