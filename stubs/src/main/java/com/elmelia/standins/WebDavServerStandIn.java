// Stand-in for an Exchange server's WebDAV mail interface (what exjello and the app's own WebDAV
// client talk to): an HTTP server on loopback serving one user's StandInMailbox under
// /exchange/<user>/ (the user being the address or its local part), after Basic authentication (a
// wrong user or password gets 401). OPTIONS answers the mail path; PROPFIND answers a folder's or
// message's properties (DAV:id, href, displayname, isfolder, the mailbox's well-known folder URLs
// urn:schemas:httpmail:inbox, drafts, sendmsg, sentitems, deleteditems, the message's subject, from,
// to, date, read flag) as a multistatus; GET returns a message's MIME source; PUT stores a message
// in a folder (its URL in Location); MOVE moves a message to the Destination folder, or to the mail
// submission URI, which sends it (a copy to Sent Items); DELETE removes it. X-MS-ENUMATTS lists a
// message's attachments (the parts with a file name: name, MIME type, size, content id). SEARCH runs
// the Exchange SQL the app sends on a folder's messages (the folder its SHALLOW TRAVERSAL names, else
// the request's; the selected columns; "column" = 'value' conditions, any of which matches; LIKE on
// the subject; newest first; the Range header's rows), lists its subfolders ("DAV:isfolder" = true),
// counts its messages by a GROUP BY column (DAV:visiblecount of each group), or, with a replication
// collblob, answers the folder's changes since that blob (new, change, delete) with the next blob,
// read from the mailbox's change log. BPROPFIND (the properties of each), BMOVE, BDELETE and
// BPROPPATCH (the read flag) work on the hrefs of their target list. The app reaches it through the
// host and port typed on the WebDAV setup screen.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.xml.parsers.DocumentBuilderFactory;

import com.elmelia.standins.StandInMailbox.Change;
import com.elmelia.standins.StandInMailbox.Folder;
import com.elmelia.standins.StandInMailbox.Item;

/**
 * Serves one StandInMailbox over WebDAV on a loopback port. Each request is checked for Basic
 * credentials and then handled under a lock on the mailbox. Its path is mapped to a folder by
 * display name and to a message by its id plus .EML. PROPFIND, SEARCH and the batch methods build
 * their multistatus replies from one shared table of message properties.
 */
public class WebDavServerStandIn {
	private static final String SUBMISSION = "##DavMailSubmissionURI##";
	private static final String REPL = "http://schemas.microsoft.com/repl/";
	private static final String HTTPMAIL = "urn:schemas:httpmail:";
	private static final String MAILHEADER = "urn:schemas:mailheader:";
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
		// Every folder but the root sits directly under the mailbox URL, whatever its parent, and
		// folderNamed finds a folder by display name alone; Exchange nests folder URLs along the
		// folder path.
		return folder.parent == null ? mailboxUrl() : mailboxUrl() + "/" + encode(folder.name);
	}

	private String url(Item item) {
		// Message URLs are built from the item id here, whereas Exchange names a message's URL
		// after its subject.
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
					// A DELETE on a folder path gets 403 in this stub, where Exchange deletes the
					// folder.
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
			case "SEARCH":
				search(exchange, folder, body);
				break;
			case "X-MS-ENUMATTS":
				if (item == null) {
					reply(exchange, 404, null, null);
				} else {
					multistatus(exchange, attachments(item));
				}
				break;
			case "BPROPFIND":
			case "BMOVE":
			case "BDELETE":
			case "BPROPPATCH":
				batch(exchange, method, body);
				break;
			default:
				reply(exchange, 501, null, null);
		}
	}

	private void batch(HttpExchange exchange, String method, byte[] body) throws Exception {
		Document request = parse(body);
		Folder target = null;
		if (method.equals("BMOVE")) {
			String destination = URLDecoder.decode(exchange.getRequestHeaders().getFirst("Destination"), StandardCharsets.UTF_8);
			String[] segments = trim(destination.substring(destination.indexOf("/exchange/"))).split("/");
			target = segments.length > 2 ? folderNamed(segments[2]) : null;
		}
		Element read = EwsServerStandIn.first(request.getDocumentElement(), "read");
		StringBuilder responses = new StringBuilder();
		for (Element href : EwsServerStandIn.elements(EwsServerStandIn.first(request.getDocumentElement(), "target"))) {
			String url = URLDecoder.decode(href.getTextContent().trim(), StandardCharsets.UTF_8);
			String[] segments = trim(url.substring(url.indexOf("/exchange/"))).split("/");
			Folder folder = segments.length == 4 ? folderNamed(segments[2]) : null;
			Item item = folder == null ? null : itemNamed(folder, segments[3]);
			String status = "404 Not Found";
			if (item != null && method.equals("BPROPFIND")) {
				responses.append(response(item, requested(body)));
				continue;
			} else if (item != null && method.equals("BDELETE")) {
				mailbox.delete(item);
				status = "200 OK";
			} else if (item != null && method.equals("BMOVE") && target != null) {
				mailbox.move(item, target);
				status = "201 Created";
			} else if (item != null && method.equals("BPROPPATCH") && read != null) {
				mailbox.setRead(item, "1".equals(read.getTextContent().trim()));
				status = "200 OK";
			}
			responses.append("<a:response><a:href>").append(xml(href.getTextContent().trim())).append("</a:href><a:status>HTTP/1.1 ")
					.append(status).append("</a:status></a:response>");
		}
		multistatus(exchange, responses);
	}

	private void search(HttpExchange exchange, Folder folder, byte[] body) throws Exception {
		Document request = parse(body);
		String sql = EwsServerStandIn.text(request.getDocumentElement(), "sql");
		List<String> columns = new ArrayList<>();
		Matcher column = Pattern.compile("\"([^\"]+)\"").matcher(sql.substring(0, sql.toUpperCase().indexOf(" FROM ")));
		while (column.find()) {
			columns.add(column.group(1));
		}
		int[] rows = rows(exchange.getRequestHeaders().getFirst("Range"));
		Element collblob = EwsServerStandIn.first(request.getDocumentElement(), "collblob");
		Matcher scope = Pattern.compile("TRAVERSAL OF \"([^\"]+)\"").matcher(sql);
		folder = scope.find() ? folderAt(scope.group(1)) : folder;
		Matcher group = Pattern.compile("GROUP BY \"([^\"]+)\"", Pattern.CASE_INSENSITIVE).matcher(sql);
		StringBuilder responses = new StringBuilder();
		if (collblob != null) {
			replication(folder, collblob.getTextContent().trim(), columns, rows, responses);
		} else if (sql.matches("(?is).*\"DAV:isfolder\"\\s*=\\s*true.*")) {
			for (Folder child : mailbox.children(folder)) {
				responses.append(response(child, columns));
			}
		} else if (group.find()) {
			LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
			for (Item item : mailbox.sorted(folder)) {
				counts.merge(String.valueOf(property(item, group.group(1))), 1, Integer::sum);
			}
			for (Map.Entry<String, Integer> count : counts.entrySet()) {
				StringBuilder values = new StringBuilder();
				value(values, columns, "DAV:", "visiblecount", "" + count.getValue());
				responses.append("<a:response><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>").append(values)
						.append("</a:prop></a:propstat></a:response>");
			}
		} else {
			List<Item> found = new ArrayList<>();
			for (Item item : mailbox.sorted(folder)) {
				if (matches(sql, item)) {
					found.add(item);
				}
			}
			for (int i = rows[0]; i < found.size() && i <= rows[1]; i++) {
				responses.append(response(found.get(i), columns));
			}
		}
		multistatus(exchange, responses);
	}

	/** Any "column" = 'value' condition that holds, or the subject LIKE pattern; with neither, every item. */
	private boolean matches(String sql, Item item) throws MessagingException {
		// Conditions are not evaluated as SQL here: any one equality or subject LIKE that holds
		// selects the item, and AND, NOT and other operators are ignored. Exchange evaluates the
		// whole WHERE clause.
		int where = sql.toUpperCase().indexOf(" WHERE ");
		if (where < 0) {
			return true;
		}
		String condition = sql.substring(where);
		boolean any = false;
		Matcher equal = Pattern.compile("\"([^\"]+)\"\\s*=\\s*'((?:[^']|'')*)'").matcher(condition);
		while (equal.find()) {
			any = true;
			if (equal.group(2).replace("''", "'").equals(property(item, equal.group(1)))) {
				return true;
			}
		}
		Matcher like = Pattern.compile("LIKE\\s*'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE).matcher(condition);
		while (like.find()) {
			any = true;
			String subject = StandInMailbox.subject(item);
			// Wildcards are dropped and the pattern is matched as a case-insensitive substring of
			// the subject, whatever column the LIKE names, so 'Re%' also matches "Three items".
			// Exchange honours where the wildcard stands.
			if (subject != null && subject.toLowerCase().contains(like.group(1).replace("''", "'").replace("%", "").toLowerCase())) {
				return true;
			}
		}
		return !any;
	}

	/** The folder's changes since the blob (empty: every item, as new), and the blob they lead to. */
	private void replication(Folder folder, String blob, List<String> columns, int[] rows, StringBuilder out) throws MessagingException {
		// The collblob here is a readable "C" plus a change-log count, and one the log has not
		// reached ends in a 500; Exchange's collblobs are opaque.
		int since = blob.isEmpty() ? -1 : blob.startsWith("C") ? Integer.parseInt(blob.substring(1)) : -2;
		if (since == -2 || since > mailbox.lastChange()) {
			throw new IllegalArgumentException("Unknown collblob " + blob);
		}
		LinkedHashMap<String, String> kinds = new LinkedHashMap<>();
		LinkedHashMap<String, Integer> numbers = new LinkedHashMap<>();
		if (since < 0) {
			for (Item item : folder.items) {
				kinds.put(item.id, "new");
			}
		} else {
			for (Change change : mailbox.changes.subList(since, mailbox.lastChange())) {
				String id = null;
				String kind = null;
				if (change.folder == folder && (change.type.equals("Created") || change.type.equals("Moved"))) {
					id = change.itemId;
					kind = "new";
				} else if (change.folder == folder && change.type.equals("Modified")) {
					id = change.itemId;
					kind = kinds.containsKey(id) ? kinds.get(id) : "change";
				}
				String gone = change.type.equals("Deleted") && change.folder == folder ? change.itemId
						: change.type.equals("Moved") && change.oldFolder == folder ? change.oldItemId : null;
				if (gone != null) {
					id = gone;
					kind = "new".equals(kinds.get(gone)) ? null : "delete";
					kinds.remove(gone);
				}
				if (kind != null) {
					kinds.put(id, kind);
					numbers.put(id, change.number);
				}
			}
		}
		int last = mailbox.lastChange();
		int row = 0;
		for (Map.Entry<String, String> entry : kinds.entrySet()) {
			if (row > rows[1]) {
				last = numbers.get(entry.getKey()) - 1;
				break;
			}
			if (row++ < rows[0]) {
				continue;
			}
			Item item = mailbox.find(entry.getKey());
			String changeType = "<r:changetype xmlns:r=\"" + REPL + "\">" + entry.getValue() + "</r:changetype>";
			if (item == null) {
				out.append("<a:response><a:href>").append(mailboxUrl()).append('/').append(entry.getKey()).append(".EML</a:href>")
						.append(changeType).append("<a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop><r:repl-uid xmlns:r=\"")
						.append(REPL).append("\">").append(entry.getKey()).append("</r:repl-uid></a:prop></a:propstat></a:response>");
			} else {
				out.append(response(item, columns).replace("</a:href>", "</a:href>" + changeType));
			}
		}
		out.append("<r:repl xmlns:r=\"").append(REPL).append("\"><r:collblob>C").append(last).append("</r:collblob></r:repl>");
	}

	/** The Range header's first and last row ("rows=0-39"); all rows without one. */
	private static int[] rows(String range) {
		int[] rows = {0, Integer.MAX_VALUE};
		Matcher matcher = range == null ? null : Pattern.compile("rows=(\\d+)-(\\d*)").matcher(range);
		if (matcher != null && matcher.find()) {
			rows[0] = Integer.parseInt(matcher.group(1));
			rows[1] = matcher.group(2).isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(matcher.group(2));
		}
		return rows;
	}

	private static Document parse(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
	}

	/** The folder at a URL of the mailbox (the mailbox's own: its root). */
	private Folder folderAt(String url) {
		String[] segments = trim(URLDecoder.decode(url.substring(url.indexOf("/exchange/")), StandardCharsets.UTF_8)).split("/");
		return segments.length > 2 ? folderNamed(segments[2]) : mailbox.folder("msgfolderroot");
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
		Document request = parse(body);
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
		value(values, props, "DAV:", "nosubs", mailbox.children(folder).isEmpty() ? "1" : "0");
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

	/** A message's parts that carry a file name: name, MIME type, size and content id of each. */
	private StringBuilder attachments(Item item) throws Exception {
		StringBuilder responses = new StringBuilder();
		if (item.message.isMimeType("multipart/*")) {
			javax.mail.Multipart parts = (javax.mail.Multipart) item.message.getContent();
			for (int i = 0; i < parts.getCount(); i++) {
				javax.mail.internet.MimeBodyPart part = (javax.mail.internet.MimeBodyPart) parts.getBodyPart(i);
				if (part.getFileName() == null) {
					continue;
				}
				String mapi = "http://schemas.microsoft.com/mapi/proptag/";
				StringBuilder values = new StringBuilder();
				value(values, new ArrayList<String>(), mapi, "attachmentfilename", xml(part.getFileName()));
				value(values, new ArrayList<String>(), mapi, "x370e001f", xml(part.getContentType().split(";")[0].trim()));
				value(values, new ArrayList<String>(), mapi, "x0e200003", "" + part.getInputStream().readAllBytes().length);
				value(values, new ArrayList<String>(), mapi, "x3712001f", xml(part.getContentID()));
				responses.append("<a:response><a:href>").append(xml(url(item) + "/" + encode(part.getFileName())))
						.append("</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>").append(values)
						.append("</a:prop></a:propstat></a:response>");
			}
		}
		return responses;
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
		String[] names = {"DAV:id", "DAV:href", "DAV:isfolder", "DAV:getcontentlength", "DAV:creationdate", REPL + "repl-uid",
				REPL + "resourcetag", HTTPMAIL + "subject", HTTPMAIL + "from", HTTPMAIL + "to", HTTPMAIL + "cc", HTTPMAIL + "date",
				HTTPMAIL + "read", HTTPMAIL + "hasattachment", HTTPMAIL + "priority", HTTPMAIL + "textdescription",
				MAILHEADER + "message-id", MAILHEADER + "in-reply-to", MAILHEADER + "references",
				"http://schemas.microsoft.com/exchange/outlookmessageclass"};
		for (String name : names) {
			int split = Math.max(name.lastIndexOf(':'), name.lastIndexOf('/')) + 1;
			value(values, props, name.substring(0, split), name.substring(split), xml(property(item, name)));
		}
		return "<a:response><a:href>" + xml(url(item)) + "</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>"
				+ values + "</a:prop></a:propstat></a:response>";
	}

	/** The value of a message's property, by its full name (namespace and local name). */
	private String property(Item item, String name) throws MessagingException {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		switch (name) {
			case "DAV:id":
			case REPL + "repl-uid":
				return item.id;
			case "DAV:href":
				return url(item);
			case "DAV:isfolder":
				return "0";
			case "DAV:getcontentlength":
				return "" + item.mime.length;
			case "DAV:creationdate":
			case HTTPMAIL + "date":
				return format.format(item.created);
			case REPL + "resourcetag":
				return "RT" + item.id + "-" + item.version;
			case HTTPMAIL + "subject":
				return StandInMailbox.subject(item);
			case HTTPMAIL + "read":
				return item.read ? "1" : "0";
			case HTTPMAIL + "hasattachment":
				// Only a multipart/mixed message counts as having attachments here, whatever its
				// parts hold.
				return item.message.isMimeType("multipart/mixed") ? "1" : "0";
			// Priority and message class are fixed values in this stub, where Exchange reports
			// each message's own.
			case HTTPMAIL + "priority":
				return "0";
			case HTTPMAIL + "textdescription":
				String[] text = StandInMailbox.text(item.message);
				return text == null ? null : text[1];
			case "http://schemas.microsoft.com/exchange/outlookmessageclass":
				return "IPM.Note";
			default:
				int split = Math.max(name.lastIndexOf(':'), name.lastIndexOf('/')) + 1;
				return item.message.getHeader(name.substring(split), ", ");
		}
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

	/**
	 * Only Basic credentials are accepted, with any domain before a backslash dropped; a client
	 * that offers only NTLM, which Exchange can accept, gets 401 here.
	 */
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
