// Stand-in for the online mail autoconfiguration service that AccountSetupActivity asks for a
// domain's servers: an HTTP server on loopback. GET <url><domain> answers the servers registered
// for that domain as an autoconfig "clientConfig" document (one emailProvider with its incoming
// and outgoing servers, SSL, the full address as user name); a domain with none registered gets
// HTTP 404. The app finds it through the "autoconfig.url" setting.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoconfigStandIn {
	private final HttpServer server;
	private final Map<String, List<String>> servers = new ConcurrentHashMap<>();

	public AutoconfigStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The value for the "autoconfig.url" setting: the domain is appended to it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Registers a server of the domain's: type imap, pop3 or smtp, reached over SSL. */
	public void addServer(String domain, String type, String host, int port) {
		String direction = "smtp".equals(type) ? "outgoingServer" : "incomingServer";
		servers.computeIfAbsent(domain.toLowerCase(), d -> new CopyOnWriteArrayList<>()).add("<" + direction
				+ " type=\"" + type + "\"><hostname>" + host + "</hostname><port>" + port
				+ "</port><socketType>SSL</socketType><authentication>password-cleartext</authentication>"
				+ "<username>%EMAILADDRESS%</username></" + direction + ">");
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String domain = exchange.getRequestURI().getPath().replaceFirst(".*/", "").toLowerCase();
		List<String> entries = servers.get(domain);
		if (entries == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><clientConfig version=\"1.1\">")
				.append("<emailProvider id=\"").append(domain).append("\"><domain>").append(domain)
				.append("</domain><displayName>").append(domain).append("</displayName>");
		for (String entry : entries) {
			xml.append(entry);
		}
		byte[] reply = xml.append("</emailProvider></clientConfig>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}
}
