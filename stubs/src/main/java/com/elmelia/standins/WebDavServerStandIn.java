// Stand-in for an Exchange server's WebDAV mail interface (what exjello and the app's own WebDAV
// client talk to): an HTTP server on loopback serving one user's StandInMailbox under
// /exchange/<user>/ (the user being the address or its local part), after Basic authentication (a
// wrong user or password gets 401). OPTIONS answers the mail path; PROPFIND answers a folder's or
// message's properties (DAV:id, href, displayname, isfolder, the mailbox's well-known folder URLs
// urn:schemas:httpmail:inbox, drafts, sendmsg, sentitems, deleteditems, the message's subject, from,
// to, date, read flag) as a multistatus; GET returns a message's MIME source; PUT stores a message
// in a folder (its URL in Location); MOVE moves a message to the Destination folder, or to the mail
// submission URI, which sends it (a copy to Sent Items); DELETE removes it. The app reaches it
// through the host and port typed on the WebDAV setup screen.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.xml.parsers.DocumentBuilderFactory;

import com.elmelia.standins.StandInMailbox.Folder;
import com.elmelia.standins.StandInMailbox.Item;

public class WebDavServerStandIn {
	private static final String SUBMISSION = "##DavMailSubmissionURI##";
	public final StandInMailbox mailbox;
	private final HttpServer server;

	public WebDavServerStandIn(StandInMailbox mailbox) throws IOException {
		this.mailbox = mailbox;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + port();
	}

	private String mailboxUrl() {
		return base() + "/exchange/" + mailbox.address.split("@")[0];
	}

	private String url(Folder folder) {
		return folder.parent == null ? mailboxUrl() : mailboxUrl() + "/" + encode(folder.name);
	}

	private String url(Item item) {
		return url(item.folder) + "/" + item.id + ".EML";
	}

	private static String encode(String segment) {
		return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Exchange\"");
			reply(exchange, 401, null, null);
			return;
		}
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
		try {
			synchronized (mailbox) {
				answer(exchange, exchange.getRequestMethod(), trim(path), body);
			}
		} catch (Exception e) {
			reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void answer(HttpExchange exchange, String method, String path, byte[] body) throws Exception {
		String[] segments = path.split("/");
		boolean inMailbox = segments.length >= 2 && segments[0].equals("exchange")
				&& (segments[1].equalsIgnoreCase(mailbox.address) || segments[1].equalsIgnoreCase(mailbox.address.split("@")[0]));
		if (method.equals("OPTIONS") && (path.equals("exchange") || inMailbox)) {
			exchange.getResponseHeaders().set("DAV", "1, 2");
			exchange.getResponseHeaders().set("MS-Author-Via", "DAV");
			reply(exchange, 200, null, null);
			return;
		}
		Folder folder = !inMailbox ? null : segments.length == 2 ? mailbox.folder("msgfolderroot") : folderNamed(segments[2]);
		Item item = folder == null || segments.length < 4 ? null : itemNamed(folder, segments[3]);
		if (folder == null || segments.length > 4 || segments.length == 4 && item == null && !method.equals("PUT")) {
			reply(exchange, 404, null, null);
			return;
		}
		switch (method) {
			case "PROPFIND":
				List<String> props = requested(body);
				StringBuilder responses = new StringBuilder();
				responses.append(item != null ? response(item, props) : response(folder, props));
				if (item == null && "1".equals(exchange.getRequestHeaders().getFirst("Depth"))) {
					for (Folder child : mailbox.children(folder)) {
						responses.append(response(child, props));
					}
				}
				multistatus(exchange, responses);
				break;
			case "GET":
				if (item == null) {
					reply(exchange, 404, null, null);
				} else {
					reply(exchange, 200, "message/rfc822", new String(item.mime, StandardCharsets.UTF_8));
				}
				break;
			case "PUT":
				Item stored = mailbox.store(folder, body);
				exchange.getResponseHeaders().set("Location", url(stored));
				reply(exchange, 201, null, null);
				break;
			case "DELETE":
				if (item == null) {
					reply(exchange, 403, null, null);
				} else {
					mailbox.delete(item);
					reply(exchange, 204, null, null);
				}
				break;
			case "MOVE":
				String destination = URLDecoder.decode(exchange.getRequestHeaders().getFirst("Destination"), StandardCharsets.UTF_8);
				String[] target = trim(destination.substring(destination.indexOf("/exchange/"))).split("/");
				if (item == null || target.length < 3) {
					reply(exchange, 403, null, null);
				} else if (target[2].equals(SUBMISSION)) {
					mailbox.send(item, mailbox.folder("sentitems"));
					reply(exchange, 201, null, null);
				} else if (folderNamed(target[2]) == null) {
					reply(exchange, 409, null, null);
				} else {
					Item moved = mailbox.move(item, folderNamed(target[2]));
					exchange.getResponseHeaders().set("Location", url(moved));
					reply(exchange, 201, null, null);
				}
				break;
			default:
				reply(exchange, 501, null, null);
		}
	}

	private Folder folderNamed(String name) {
		for (Folder folder : mailbox.folders) {
			if (folder.parent != null && folder.name.equalsIgnoreCase(name)) {
				return folder;
			}
		}
		return null;
	}

	private static Item itemNamed(Folder folder, String name) {
		for (Item item : folder.items) {
			if ((item.id + ".EML").equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	private static String trim(String path) {
		return path.replaceAll("^/+|/+$", "");
	}

	/** The "namespace local" names of the properties a PROPFIND body asks for; empty: all. */
	private static List<String> requested(byte[] body) throws Exception {
		List<String> names = new ArrayList<>();
		if (body.length == 0) {
			return names;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Element prop = EwsServerStandIn.first(request.getDocumentElement(), "prop");
		for (Element name : prop == null ? new ArrayList<Element>() : EwsServerStandIn.elements(prop)) {
			names.add(name.getNamespaceURI() + name.getLocalName());
		}
		return names;
	}

	private String response(Folder folder, List<String> props) {
		StringBuilder values = new StringBuilder();
		value(values, props, "DAV:", "id", folder.id);
		value(values, props, "DAV:", "href", url(folder));
		value(values, props, "DAV:", "displayname", xml(folder.name));
		value(values, props, "DAV:", "isfolder", "1");
		value(values, props, "DAV:", "ishidden", "0");
		value(values, props, "DAV:", "hassubs", mailbox.children(folder).isEmpty() ? "0" : "1");
		value(values, props, "urn:schemas:httpmail:", "unreadcount", "" + unread(folder));
		if (folder.parent == null) {
			for (String[] role : new String[][]{{"inbox", "inbox"}, {"drafts", "drafts"}, {"sentitems", "sentitems"},
					{"deleteditems", "deleteditems"}, {"outbox", "outbox"}, {"contacts", "contacts"}}) {
				value(values, props, "urn:schemas:httpmail:", role[0], url(mailbox.folder(role[1])));
			}
			value(values, props, "urn:schemas:httpmail:", "msgfolderroot", url(folder));
			value(values, props, "urn:schemas:httpmail:", "sendmsg", mailboxUrl() + "/" + SUBMISSION);
		}
		return "<a:response><a:href>" + xml(url(folder)) + "</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>"
				+ values + "</a:prop></a:propstat></a:response>";
	}

	private static int unread(Folder folder) {
		int unread = 0;
		for (Item item : folder.items) {
			unread += item.read ? 0 : 1;
		}
		return unread;
	}

	private String response(Item item, List<String> props) throws MessagingException {
		StringBuilder values = new StringBuilder();
		value(values, props, "DAV:", "id", item.id);
		value(values, props, "DAV:", "href", url(item));
		value(values, props, "DAV:", "isfolder", "0");
		value(values, props, "DAV:", "getcontentlength", "" + item.mime.length);
		value(values, props, "http://schemas.microsoft.com/repl/", "repl-uid", item.id);
		value(values, props, "urn:schemas:httpmail:", "subject", xml(StandInMailbox.subject(item)));
		value(values, props, "urn:schemas:httpmail:", "read", item.read ? "1" : "0");
		value(values, props, "urn:schemas:httpmail:", "date", xml(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(item.created)));
		Address[] from = item.message.getFrom();
		value(values, props, "urn:schemas:httpmail:", "from", from == null ? null : xml(from[0].toString()));
		String to = item.message.getHeader("To", ", ");
		value(values, props, "urn:schemas:mailheader:", "to", xml(to));
		value(values, props, "urn:schemas:httpmail:", "hasattachment", item.message.isMimeType("multipart/mixed") ? "1" : "0");
		return "<a:response><a:href>" + xml(url(item)) + "</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>"
				+ values + "</a:prop></a:propstat></a:response>";
	}

	/** A property the request asks for (or every one, when it names none). */
	private static void value(StringBuilder out, List<String> props, String namespace, String name, String value) {
		if (value != null && (props.isEmpty() || props.contains(namespace + name))) {
			out.append("<p:").append(name).append(" xmlns:p=\"").append(namespace).append("\">").append(value)
					.append("</p:").append(name).append('>');
		}
	}

	private static void multistatus(HttpExchange exchange, StringBuilder responses) throws IOException {
		reply(exchange, 207, "text/xml", "<?xml version=\"1.0\"?><a:multistatus xmlns:a=\"DAV:\">" + responses + "</a:multistatus>");
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		String user = pair[0].substring(pair[0].lastIndexOf('\\') + 1);
		boolean known = user.equalsIgnoreCase(mailbox.address) || user.equalsIgnoreCase(mailbox.address.split("@")[0]);
		return known && pair.length == 2 && pair[1].equals(mailbox.password);
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		if (text == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private static String xml(String text) {
		return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
