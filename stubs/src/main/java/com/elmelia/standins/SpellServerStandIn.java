// Stand-in for the outside spell-check server that com.jalnetor.speller.SpellerClient posts to: an
// HTTP server on loopback. It reads the "spellrequest" XML (the text in its "text" element), checks
// each word against the plain word list it holds for the "lang" parameter (words-<lang>.txt beside
// this class; an unknown language is refused with HTTP 400) and answers a "spellresult" with one
// "c" element per unknown word: o = offset, l = length, s = suggestion count, and as text the
// listed words at most two edits away, tab-separated. The app finds it through the "speller.url"
// setting.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class SpellServerStandIn {
	private static final int MAX_SUGGESTIONS = 5;
	private final HttpServer server;

	public SpellServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/spell", this::answer);
		server.start();
	}

	/** The value for the "speller.url" setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/spell";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] reply = null;
		try {
			Set<String> words = wordList(param(exchange.getRequestURI().getRawQuery(), "lang"));
			if (words != null) {
				Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body));
				String text = request.getElementsByTagName("text").item(0).getTextContent();
				reply = check(text, words).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			reply = null;
		}
		if (reply == null) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static Set<String> wordList(String language) throws IOException {
		if (language == null || !language.matches("[a-zA-Z_-]+")) {
			return null;
		}
		InputStream in = SpellServerStandIn.class.getResourceAsStream("words-" + language.toLowerCase() + ".txt");
		if (in == null) {
			return null;
		}
		Set<String> words = new HashSet<>();
		try (InputStream stream = in) {
			for (String line : new String(stream.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (!line.trim().isEmpty()) {
					words.add(line.trim().toLowerCase());
				}
			}
		}
		return words;
	}

	private static String check(String text, Set<String> words) {
		StringBuilder result = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><spellresult error=\"0\" clipped=\"0\" charschecked=\"")
				.append(text.length()).append("\">");
		int i = 0;
		while (i < text.length()) {
			if (!Character.isLetter(text.charAt(i))) {
				i++;
				continue;
			}
			int start = i;
			while (i < text.length() && (Character.isLetter(text.charAt(i))
					|| text.charAt(i) == '\'' && i + 1 < text.length() && Character.isLetter(text.charAt(i + 1)))) {
				i++;
			}
			String word = text.substring(start, i);
			if (!words.contains(word.toLowerCase())) {
				List<String> suggestions = suggest(word, words);
				result.append("<c o=\"").append(start).append("\" l=\"").append(word.length()).append("\" s=\"")
						.append(suggestions.size()).append("\">").append(String.join("\t", suggestions)).append("</c>");
			}
		}
		return result.append("</spellresult>").toString();
	}

	/** The listed words one edit away, then two, each group in alphabetical order; a capital stays. */
	private static List<String> suggest(String word, Set<String> words) {
		String lower = word.toLowerCase();
		List<String> result = new ArrayList<>();
		for (int distance = 1; distance <= 2 && result.size() < MAX_SUGGESTIONS; distance++) {
			List<String> found = new ArrayList<>();
			for (String w : words) {
				if (Math.abs(w.length() - lower.length()) <= distance && editDistance(lower, w) == distance) {
					found.add(w);
				}
			}
			found.sort(null);
			for (String w : found) {
				if (result.size() < MAX_SUGGESTIONS) {
					result.add(Character.isUpperCase(word.charAt(0)) ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : w);
				}
			}
		}
		return result;
	}

	private static int editDistance(String a, String b) {
		int[] previous = new int[b.length() + 1];
		int[] current = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int replace = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(replace, Math.min(previous[j], current[j - 1]) + 1);
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return previous[b.length()];
	}
}
