// Stand-in for an Exchange Web Services server: an HTTP (or HTTPS, with a self-signed certificate
// for 127.0.0.1 that it makes at its start) server on loopback answering the SOAP requests that the EWS Java API sends to /ews/exchange.asmx (any case)
// for one user's StandInMailbox, after Basic authentication (a wrong user or password gets 401):
// FindFolder, GetFolder, FindItem (with its restriction and paging), GetItem, CreateItem (MIME or
// fields; save, send or both), SendItem, MoveItem, DeleteItem, UpdateItem (the read flag),
// SyncFolderItems, and pull notifications (Subscribe, GetEvents, Unsubscribe) read from the
// mailbox's change log. Any other request is answered with an ErrorInvalidRequest response. The
// app reaches it through the host and port the user types on the setup screens.
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import com.elmelia.standins.StandInMailbox.Change;
import com.elmelia.standins.StandInMailbox.Folder;
import com.elmelia.standins.StandInMailbox.Item;

/**
 * answer reads the SOAP body, takes the first element under Body as the operation and dispatches
 * it inside synchronized(mailbox). The ResponseMessages that success and error append for each id
 * are then wrapped in the operation's Response envelope, and any exception becomes a SOAP fault
 * with status 500. Shape decides which properties item writes, page cuts FindFolder and FindItem
 * results to the view's range, and matches evaluates restrictions. Numbers from the mailbox's
 * change log go out as sync states "S<n>" and watermarks "W<n>", and subscriptions maps each pull
 * subscription to its folders.
 */
public class EwsServerStandIn {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
	private static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";

	public final StandInMailbox mailbox;
	private final HttpServer server;
	private final Map<String, Set<Folder>> subscriptions = new HashMap<>();

	public EwsServerStandIn(StandInMailbox mailbox, boolean https) throws Exception {
		this.mailbox = mailbox;
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		if (https) {
			HttpsServer secure = HttpsServer.create(address, 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			server = secure;
		} else {
			server = HttpServer.create(address, 0);
		}
		server.createContext("/", this::answer);
		server.start();
	}

	/** A new RSA key with a certificate for 127.0.0.1 signed by itself, valid from yesterday for a year. */
	@SuppressWarnings("deprecation")
	private static SSLContext selfSigned() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair key = generator.generateKeyPair();
		X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=127.0.0.1");
		certificate.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		certificate.setIssuerDN(name);
		certificate.setSubjectDN(name);
		long day = 24L * 3600 * 1000;
		certificate.setNotBefore(new Date(System.currentTimeMillis() - day));
		certificate.setNotAfter(new Date(System.currentTimeMillis() + 365 * day));
		certificate.setPublicKey(key.getPublic());
		certificate.setSignatureAlgorithm("SHA256WithRSA");
		certificate.addExtension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
		Certificate signed = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(certificate.generate(key.getPrivate()).getEncoded()));
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("server", key.getPrivate(), new char[0], new Certificate[]{signed});
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, new char[0]);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (!exchange.getRequestURI().getPath().equalsIgnoreCase("/ews/exchange.asmx")) {
			reply(exchange, 404, null);
		} else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"EWS\"");
			reply(exchange, 401, null);
		} else {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
				Element version = first(request.getDocumentElement(), "RequestServerVersion");
				Element operation = elements(first(request.getDocumentElement(), "Body")).get(0);
				StringBuilder messages = new StringBuilder();
				synchronized (mailbox) {
					answer(operation, messages);
				}
				String name = operation.getLocalName();
				String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Header>"
						+ "<h:ServerVersionInfo xmlns:h=\"" + TYPES + "\" MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"0\""
						+ " MinorBuildNumber=\"0\" Version=\"" + (version == null ? "Exchange2007_SP1" : version.getAttribute("Version"))
						+ "\"/></s:Header><s:Body><m:" + name + "Response xmlns:m=\"" + MESSAGES + "\" xmlns:t=\"" + TYPES
						+ "\"><m:ResponseMessages>" + messages + "</m:ResponseMessages></m:" + name + "Response></s:Body></s:Envelope>";
				reply(exchange, 200, envelope);
			} catch (Exception e) {
				reply(exchange, 500, "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body><s:Fault>"
						+ "<faultcode>s:Client</faultcode><faultstring>" + xml(String.valueOf(e)) + "</faultstring></s:Fault></s:Body></s:Envelope>");
			}
		}
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		if (text == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	/** Basic credentials: the address or its local part, with or without a "domain\" prefix. */
	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		String user = pair[0].substring(pair[0].lastIndexOf('\\') + 1);
		boolean known = user.equalsIgnoreCase(mailbox.address) || user.equalsIgnoreCase(mailbox.address.split("@")[0]);
		return known && pair.length == 2 && pair[1].equals(mailbox.password);
	}

	private void answer(Element operation, StringBuilder out) throws Exception {
		String name = operation.getLocalName();
		switch (name) {
			case "FindFolder":
				findFolder(operation, out);
				break;
			case "GetFolder":
				for (Element id : elements(first(operation, "FolderIds"))) {
					Folder folder = folder(id);
					if (folder == null) {
						error(out, name, "ErrorFolderNotFound");
					} else {
						success(out, name, "<m:Folders>" + folder(folder) + "</m:Folders>");
					}
				}
				break;
			case "FindItem":
				findItem(operation, out);
				break;
			case "GetItem":
				Shape shape = new Shape(first(operation, "ItemShape"), false);
				for (Element id : elements(first(operation, "ItemIds"))) {
					Item item = mailbox.find(id.getAttribute("Id"));
					if (item == null) {
						error(out, name, "ErrorItemNotFound");
					} else {
						success(out, name, "<m:Items>" + item(item, shape) + "</m:Items>");
					}
				}
				break;
			case "CreateItem":
				createItem(operation, out);
				break;
			case "SendItem":
				for (Element id : elements(first(operation, "ItemIds"))) {
					Item item = mailbox.find(id.getAttribute("Id"));
					if (item == null) {
						error(out, name, "ErrorItemNotFound");
						continue;
					}
					Folder saved = null;
					if ("true".equals(operation.getAttribute("SaveItemToFolder"))) {
						Element target = first(operation, "SavedItemFolderId");
						saved = target == null ? mailbox.folder("sentitems") : folder(elements(target).get(0));
					}
					mailbox.send(item, saved);
					success(out, name, "");
				}
				break;
			case "MoveItem":
				Folder target = folder(elements(first(operation, "ToFolderId")).get(0));
				for (Element id : elements(first(operation, "ItemIds"))) {
					Item item = mailbox.find(id.getAttribute("Id"));
					if (item == null || target == null) {
						error(out, name, item == null ? "ErrorItemNotFound" : "ErrorFolderNotFound");
					} else {
						success(out, name, "<m:Items>" + item(mailbox.move(item, target), Shape.ID_ONLY) + "</m:Items>");
					}
				}
				break;
			case "DeleteItem":
				for (Element id : elements(first(operation, "ItemIds"))) {
					Item item = mailbox.find(id.getAttribute("Id"));
					if (item == null) {
						error(out, name, "ErrorItemNotFound");
						continue;
					}
					Folder deleted = mailbox.folder("deleteditems");
					if ("MoveToDeletedItems".equals(operation.getAttribute("DeleteType")) && item.folder != deleted) {
						mailbox.move(item, deleted);
					} else {
						mailbox.delete(item);
					}
					success(out, name, "");
				}
				break;
			case "UpdateItem":
				for (Element change : elements(first(operation, "ItemChanges"))) {
					Item item = mailbox.find(first(change, "ItemId").getAttribute("Id"));
					if (item == null) {
						error(out, name, "ErrorItemNotFound");
						continue;
					}
					// Only IsRead updates take effect; any other field in Updates is left as it
					// was, yet the item still reports success, whereas Exchange applies those
					// fields.
					for (Element update : elements(first(change, "Updates"))) {
						Element read = first(update, "IsRead");
						if (read != null) {
							mailbox.setRead(item, Boolean.parseBoolean(read.getTextContent().trim()));
						}
					}
					success(out, name, "<m:Items>" + item(item, Shape.ID_ONLY) + "</m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults>");
				}
				break;
			case "SyncFolderItems":
				syncFolderItems(operation, out);
				break;
			case "Subscribe":
				subscribe(operation, out);
				break;
			case "GetEvents":
				getEvents(operation, out);
				break;
			case "Unsubscribe":
				if (subscriptions.remove(text(operation, "SubscriptionId")) == null) {
					error(out, name, "ErrorSubscriptionNotFound");
				} else {
					success(out, name, "");
				}
				break;
			default:
				error(out, name, "ErrorInvalidRequest");
		}
	}

	private void findFolder(Element operation, StringBuilder out) {
		Element view = first(operation, "IndexedPageFolderView");
		for (Element parentId : elements(first(operation, "ParentFolderIds"))) {
			Folder parent = folder(parentId);
			if (parent == null) {
				error(out, "FindFolder", "ErrorFolderNotFound");
				continue;
			}
			List<Folder> found = new ArrayList<>();
			collect(parent, "Deep".equals(operation.getAttribute("Traversal")), found);
			Element restriction = first(operation, "Restriction");
			List<Object> matching = new ArrayList<>();
			for (Folder folder : found) {
				if (restriction == null || matches(elements(restriction).get(0), folder)) {
					matching.add(folder);
				}
			}
			StringBuilder folders = new StringBuilder();
			String range = page(matching, view, folders, null);
			success(out, "FindFolder", "<m:RootFolder " + range + "><t:Folders>" + folders + "</t:Folders></m:RootFolder>");
		}
	}

	private void collect(Folder parent, boolean deep, List<Folder> found) {
		for (Folder child : mailbox.children(parent)) {
			found.add(child);
			if (deep) {
				collect(child, true, found);
			}
		}
	}

	private void findItem(Element operation, StringBuilder out) throws MessagingException {
		Shape shape = new Shape(first(operation, "ItemShape"), true);
		// Only IndexedPageItemView is read; a FractionalPageItemView, which Exchange honours,
		// counts as no view here, so every match is returned.
		Element view = first(operation, "IndexedPageItemView");
		Element restriction = first(operation, "Restriction");
		for (Element parentId : elements(first(operation, "ParentFolderIds"))) {
			Folder folder = folder(parentId);
			if (folder == null) {
				error(out, "FindItem", "ErrorFolderNotFound");
				continue;
			}
			List<Object> matching = new ArrayList<>();
			// Items come in mailbox.sorted order whatever SortOrder the request names, whereas
			// Exchange sorts by the fields given there.
			for (Item item : mailbox.sorted(folder)) {
				if (restriction == null || matches(elements(restriction).get(0), item)) {
					matching.add(item);
				}
			}
			StringBuilder items = new StringBuilder();
			String range = page(matching, view, items, shape);
			success(out, "FindItem", "<m:RootFolder " + range + "><t:Items>" + items + "</t:Items></m:RootFolder>");
		}
	}

	/** Writes the view's page of the list and returns the RootFolder's paging attributes. */
	private String page(List<Object> all, Element view, StringBuilder out, Shape shape) {
		int max = view == null || view.getAttribute("MaxEntriesReturned").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(view.getAttribute("MaxEntriesReturned"));
		int offset = view == null || view.getAttribute("Offset").isEmpty() ? 0 : Integer.parseInt(view.getAttribute("Offset"));
		if (view != null && "End".equals(view.getAttribute("BasePoint"))) {
			offset = Math.max(0, all.size() - offset - Math.min(max, all.size()));
		}
		int end = (int) Math.min(all.size(), (long) offset + max);
		try {
			for (int i = offset; i < end; i++) {
				Object entry = all.get(i);
				out.append(entry instanceof Folder ? folder((Folder) entry) : item((Item) entry, shape));
			}
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
		return "IndexedPagingOffset=\"" + Math.max(end, offset) + "\" TotalItemsInView=\"" + all.size()
				+ "\" IncludesLastItemInRange=\"" + (end >= all.size()) + "\"";
	}

	private void createItem(Element operation, StringBuilder out) throws Exception {
		String disposition = operation.getAttribute("MessageDisposition");
		Element savedId = first(operation, "SavedItemFolderId");
		for (Element element : elements(first(operation, "Items"))) {
			Item item;
			if ("Contact".equals(element.getLocalName())) {
				Element addresses = first(element, "EmailAddresses");
				// Only the first EmailAddresses entry is kept, whereas an Exchange contact holds
				// up to three (EmailAddress1 to EmailAddress3).
				item = mailbox.addContact(text(element, "GivenName"), text(element, "Surname"),
						addresses == null ? null : elements(addresses).get(0).getTextContent());
			} else {
				boolean send = disposition.startsWith("Send");
				Folder folder = savedId != null ? folder(elements(savedId).get(0))
						: mailbox.folder(send ? "sentitems" : "drafts");
				Element mime = first(element, "MimeContent");
				byte[] source = mime != null ? Base64.getMimeDecoder().decode(mime.getTextContent().trim()) : compose(element);
				item = mailbox.store(folder, source);
				if (send) {
					mailbox.send(item, "SendOnly".equals(disposition) ? null : folder);
					success(out, "CreateItem", "<m:Items/>");
					continue;
				}
			}
			success(out, "CreateItem", "<m:Items>" + item(item, Shape.ID_ONLY) + "</m:Items>");
		}
	}

	/** A MIME message from a Message element's fields (subject, body, recipients, sender). */
	private byte[] compose(Element element) throws MessagingException {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setSubject(text(element, "Subject"), "UTF-8");
		Element body = first(element, "Body");
		String text = body == null ? "" : body.getTextContent();
		if (body != null && "HTML".equals(body.getAttribute("BodyType"))) {
			message.setText(text, "UTF-8", "html");
		} else {
			message.setText(text, "UTF-8");
		}
		Object[][] fields = {{"ToRecipients", Message.RecipientType.TO}, {"CcRecipients", Message.RecipientType.CC},
				{"BccRecipients", Message.RecipientType.BCC}};
		for (Object[] field : fields) {
			Element list = first(element, (String) field[0]);
			for (Element mailbox : list == null ? new ArrayList<Element>() : elements(list)) {
				message.addRecipient((Message.RecipientType) field[1], address(mailbox));
			}
		}
		Element from = first(element, "From");
		if (from != null) {
			message.setFrom(address(elements(from).get(0)));
		}
		message.setSentDate(new Date());
		message.saveChanges();
		return StandInMailbox.source(message);
	}

	private static InternetAddress address(Element mailbox) throws MessagingException {
		try {
			return new InternetAddress(text(mailbox, "EmailAddress"), text(mailbox, "Name"), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	/**
	 * With no state: every item of the folder is created. With a state (a change number): what the
	 * change log holds for the folder since then, one change per item.
	 */
	private void syncFolderItems(Element operation, StringBuilder out) throws MessagingException {
		Folder folder = folder(elements(first(operation, "SyncFolderId")).get(0));
		String state = text(operation, "SyncState");
		Shape shape = new Shape(first(operation, "ItemShape"), false);
		if (folder == null) {
			error(out, "SyncFolderItems", "ErrorFolderNotFound");
			return;
		}
		Map<String, String> kinds = new LinkedHashMap<>();
		if (state == null || state.isEmpty()) {
			for (Item item : folder.items) {
				kinds.put(item.id, "Create");
			}
		} else {
			int since = number(state, "S");
			if (since < 0) {
				error(out, "SyncFolderItems", "ErrorInvalidSyncStateData");
				return;
			}
			for (Change change : mailbox.changes.subList(since, mailbox.lastChange())) {
				if (change.folder == folder && !change.type.equals("Deleted") && !change.type.equals("NewMail")) {
					kinds.put(change.itemId, kinds.containsKey(change.itemId) ? kinds.get(change.itemId)
							: change.type.equals("Modified") ? "Update" : "Create");
				}
				String gone = change.type.equals("Deleted") && change.folder == folder ? change.itemId
						: change.type.equals("Moved") && change.oldFolder == folder ? change.oldItemId : null;
				if (gone != null) {
					boolean createdSince = "Create".equals(kinds.remove(gone));
					if (!createdSince) {
						kinds.put(gone, "Delete");
					}
				}
			}
		}
		StringBuilder changes = new StringBuilder();
		for (Map.Entry<String, String> change : kinds.entrySet()) {
			Item item = mailbox.find(change.getKey());
			changes.append("<t:").append(change.getValue()).append('>');
			changes.append(change.getValue().equals("Delete") ? "<t:ItemId Id=\"" + change.getKey() + "\"/>" : item(item, shape));
			changes.append("</t:").append(change.getValue()).append('>');
		}
		// IncludesLastItemInRange is always true and MaxChangesReturned is never read, so all
		// changes come in one response, whereas Exchange returns at most MaxChangesReturned
		// changes per call.
		success(out, "SyncFolderItems", "<m:SyncState>S" + mailbox.lastChange() + "</m:SyncState>"
				+ "<m:IncludesLastItemInRange>true</m:IncludesLastItemInRange><m:Changes>" + changes + "</m:Changes>");
	}

	/**
	 * The request's EventTypes and Timeout are not read: every change to the folders is reported
	 * and the subscription lasts until Unsubscribe, whereas Exchange reports only the listed event
	 * types and ends a subscription that is not polled within its timeout.
	 */
	private void subscribe(Element operation, StringBuilder out) {
		Element request = first(operation, "PullSubscriptionRequest");
		if (request == null) {
			error(out, "Subscribe", "ErrorInvalidSubscriptionRequest");
			return;
		}
		String watermark = text(request, "Watermark");
		if (watermark != null && number(watermark, "W") < 0) {
			error(out, "Subscribe", "ErrorInvalidWatermark");
			return;
		}
		Set<Folder> folders = new HashSet<>();
		for (Element id : elements(first(request, "FolderIds"))) {
			folders.add(folder(id));
		}
		String subscription = "SUB" + (subscriptions.size() + 1) + "-" + System.nanoTime();
		subscriptions.put(subscription, folders);
		success(out, "Subscribe", "<m:SubscriptionId>" + subscription + "</m:SubscriptionId><m:Watermark>"
				+ (watermark == null ? "W" + mailbox.lastChange() : watermark) + "</m:Watermark>");
	}

	/** The changes of the subscribed folders since the watermark; a status event when there are none. */
	private void getEvents(Element operation, StringBuilder out) {
		String subscription = text(operation, "SubscriptionId");
		String watermark = text(operation, "Watermark");
		Set<Folder> folders = subscriptions.get(subscription);
		int since = watermark == null ? -1 : number(watermark, "W");
		if (folders == null || since < 0) {
			error(out, "GetEvents", folders == null ? "ErrorSubscriptionNotFound" : "ErrorInvalidWatermark");
			return;
		}
		StringBuilder events = new StringBuilder();
		for (Change change : mailbox.changes.subList(since, mailbox.lastChange())) {
			if (!folders.contains(change.folder) && !folders.contains(change.oldFolder)) {
				continue;
			}
			events.append("<t:").append(change.type).append("Event><t:Watermark>W").append(change.number)
					.append("</t:Watermark><t:TimeStamp>").append(date(change.time)).append("</t:TimeStamp>")
					.append("<t:ItemId Id=\"").append(change.itemId).append("\"/>").append(folderId("ParentFolderId", change.folder));
			if (change.oldItemId != null) {
				events.append("<t:OldItemId Id=\"").append(change.oldItemId).append("\"/>").append(folderId("OldParentFolderId", change.oldFolder));
			}
			events.append("</t:").append(change.type).append("Event>");
		}
		if (events.length() == 0) {
			events.append("<t:StatusEvent><t:Watermark>W").append(mailbox.lastChange()).append("</t:Watermark></t:StatusEvent>");
		}
		success(out, "GetEvents", "<m:Notification><t:SubscriptionId>" + subscription + "</t:SubscriptionId><t:PreviousWatermark>"
				+ watermark + "</t:PreviousWatermark><t:MoreEvents>false</t:MoreEvents>" + events + "</m:Notification>");
	}

	/** The number after the prefix, when it names a change that happened; else -1. */
	private int number(String value, String prefix) {
		try {
			int number = value.startsWith(prefix) ? Integer.parseInt(value.substring(prefix.length())) : -1;
			return number <= mailbox.lastChange() ? number : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private Folder folder(Element id) {
		return id == null ? null : mailbox.folder(id.getAttribute("Id"));
	}

	private boolean matches(Element expression, Object entry) {
		switch (expression.getLocalName()) {
			case "And":
			case "Or":
				boolean and = expression.getLocalName().equals("And");
				for (Element term : elements(expression)) {
					if (matches(term, entry) != and) {
						return !and;
					}
				}
				return and;
			case "Not":
				return !matches(elements(expression).get(0), entry);
			case "Exists":
				return value(entry, elements(expression).get(0).getAttribute("FieldURI")) != null;
			case "Contains":
				Object text = value(entry, elements(expression).get(0).getAttribute("FieldURI"));
				// ContainmentMode and ContainmentComparison are ignored and a case-insensitive
				// substring always matches, whereas Exchange applies those attributes.
				return text != null && text.toString().toLowerCase().contains(first(expression, "Constant").getAttribute("Value").toLowerCase());
			default:
				Object value = value(entry, elements(expression).get(0).getAttribute("FieldURI"));
				String constant = first(expression, "Constant").getAttribute("Value");
				if (value == null) {
					return false;
				}
				int order = value instanceof Date ? ((Date) value).compareTo(parseDate(constant))
						: value.toString().compareToIgnoreCase(constant);
				switch (expression.getLocalName()) {
					case "IsEqualTo":
						return order == 0;
					case "IsNotEqualTo":
						return order != 0;
					case "IsLessThan":
						return order < 0;
					case "IsLessThanOrEqualTo":
						return order <= 0;
					case "IsGreaterThan":
						return order > 0;
					case "IsGreaterThanOrEqualTo":
						return order >= 0;
					default:
						throw new IllegalArgumentException("Unsupported restriction " + expression.getLocalName());
				}
		}
	}

	/** The value a restriction compares for the field (folder:DisplayName, item:DateTimeCreated, ...). */
	private static Object value(Object entry, String field) {
		// A folder exposes only folder:DisplayName and an item only the fields below; any other
		// field is null here, so Exists on it is false and comparisons on it fail, whereas
		// Exchange supports more fields.
		if (entry instanceof Folder) {
			return field.equals("folder:DisplayName") ? ((Folder) entry).name : null;
		}
		Item item = (Item) entry;
		switch (field) {
			case "item:DateTimeCreated":
			case "item:DateTimeReceived":
				return item.created;
			case "item:Subject":
				return StandInMailbox.subject(item);
			case "message:IsRead":
				return item.read;
			case "item:ItemClass":
				return item.isContact() ? "IPM.Contact" : "IPM.Note";
			default:
				return null;
		}
	}

	/** Which properties a response carries: the base shape's, and those named. */
	private static class Shape {
		static final Shape ID_ONLY = new Shape(null, false);
		final boolean all;
		final boolean summary;
		final Set<String> fields = new HashSet<>();

		Shape(Element shape, boolean summary) {
			this.summary = summary;
			all = shape != null && !"IdOnly".equals(text(shape, "BaseShape"));
			Element additional = shape == null ? null : first(shape, "AdditionalProperties");
			for (Element field : additional == null ? new ArrayList<Element>() : elements(additional)) {
				fields.add(field.getAttribute("FieldURI"));
			}
		}

		boolean wants(String field) {
			if (fields.contains(field)) {
				return true;
			}
			boolean large = field.equals("item:Body") || field.equals("item:Attachments");
			return all && !field.equals("item:MimeContent") && !(summary && large);
		}
	}

	private String folder(Folder folder) {
		String tag = "contacts".equals(folder.role) ? "ContactsFolder" : "Folder";
		int unread = 0;
		for (Item item : folder.items) {
			unread += item.read || item.isContact() ? 0 : 1;
		}
		return "<t:" + tag + ">" + folderId("FolderId", folder) + (folder.parent == null ? "" : folderId("ParentFolderId", folder.parent))
				+ "<t:FolderClass>" + (tag.equals("Folder") ? "IPF.Note" : "IPF.Contact") + "</t:FolderClass><t:DisplayName>"
				+ xml(folder.name) + "</t:DisplayName><t:TotalCount>" + folder.items.size() + "</t:TotalCount><t:ChildFolderCount>"
				+ mailbox.children(folder).size() + "</t:ChildFolderCount><t:UnreadCount>" + unread + "</t:UnreadCount></t:" + tag + ">";
	}

	private static String folderId(String element, Folder folder) {
		// Every folder carries the fixed change key FK, whereas Exchange gives a folder a new
		// change key whenever it changes.
		return "<t:" + element + " Id=\"" + folder.id + "\" ChangeKey=\"FK\"/>";
	}

	private String item(Item item, Shape shape) throws MessagingException {
		StringBuilder out = new StringBuilder();
		String tag = item.isContact() ? "Contact" : "Message";
		out.append("<t:").append(tag).append('>');
		if (!item.isContact() && shape.wants("item:MimeContent")) {
			out.append("<t:MimeContent CharacterSet=\"UTF-8\">").append(Base64.getEncoder().encodeToString(item.mime)).append("</t:MimeContent>");
		}
		out.append("<t:ItemId Id=\"").append(item.id).append("\" ChangeKey=\"").append(item.changeKey()).append("\"/>");
		property(out, shape, "item:ParentFolderId", null, folderId("ParentFolderId", item.folder));
		property(out, shape, "item:ItemClass", "ItemClass", item.isContact() ? "IPM.Contact" : "IPM.Note");
		property(out, shape, "item:Subject", "Subject", xml(StandInMailbox.subject(item)));
		if (item.isContact()) {
			property(out, shape, "item:DateTimeCreated", "DateTimeCreated", date(item.created));
			property(out, shape, "contacts:DisplayName", "DisplayName", xml(StandInMailbox.subject(item)));
			property(out, shape, "contacts:GivenName", "GivenName", xml(item.givenName));
			property(out, shape, "contacts:Surname", "Surname", xml(item.surname));
			if (item.email != null) {
				property(out, shape, "contacts:EmailAddresses", "EmailAddresses", "<t:Entry Key=\"EmailAddress1\">" + xml(item.email) + "</t:Entry>");
			}
		} else {
			MimeMessage message = item.message;
			String[] body = StandInMailbox.text(message);
			if (shape.wants("item:Body") && body != null) {
				out.append("<t:Body BodyType=\"").append(body[0]).append("\">").append(xml(body[1])).append("</t:Body>");
			}
			property(out, shape, "item:DateTimeReceived", "DateTimeReceived", date(item.created));
			property(out, shape, "item:Size", "Size", "" + item.mime.length);
			String importance = message.getHeader("Importance", null);
			property(out, shape, "item:Importance", "Importance", importance == null ? "Normal"
					: importance.substring(0, 1).toUpperCase() + importance.substring(1).toLowerCase());
			property(out, shape, "item:InReplyTo", "InReplyTo", xml(message.getHeader("In-Reply-To", null)));
			property(out, shape, "item:DateTimeSent", "DateTimeSent", date(item.created));
			property(out, shape, "item:DateTimeCreated", "DateTimeCreated", date(item.created));
			property(out, shape, "item:HasAttachments", "HasAttachments", "" + message.isMimeType("multipart/mixed"));
			property(out, shape, "message:ToRecipients", "ToRecipients", mailboxes(message.getRecipients(Message.RecipientType.TO)));
			property(out, shape, "message:CcRecipients", "CcRecipients", mailboxes(message.getRecipients(Message.RecipientType.CC)));
			property(out, shape, "message:BccRecipients", "BccRecipients", mailboxes(message.getRecipients(Message.RecipientType.BCC)));
			javax.mail.Address[] from = message.getFrom();
			if (from != null) {
				property(out, shape, "message:From", "From", mailboxes(new javax.mail.Address[]{from[0]}));
			}
			property(out, shape, "message:InternetMessageId", "InternetMessageId", xml(message.getMessageID()));
			property(out, shape, "message:IsRead", "IsRead", "" + item.read);
			property(out, shape, "message:References", "References", xml(message.getHeader("References", " ")));
			javax.mail.Address[] replyTo = message.getHeader("Reply-To") == null ? null : message.getReplyTo();
			property(out, shape, "message:ReplyTo", "ReplyTo", mailboxes(replyTo));
		}
		return out.append("</t:").append(tag).append('>').toString();
	}

	/** A property the shape asks for and the item has (element null: the value is the whole element). */
	private static void property(StringBuilder out, Shape shape, String field, String element, String value) {
		if (shape.wants(field) && value != null && !value.isEmpty()) {
			out.append(element == null ? value : "<t:" + element + ">" + value + "</t:" + element + ">");
		}
	}

	private static String mailboxes(javax.mail.Address[] addresses) {
		StringBuilder out = new StringBuilder();
		for (javax.mail.Address address : addresses == null ? new javax.mail.Address[0] : addresses) {
			InternetAddress internet = (InternetAddress) address;
			out.append("<t:Mailbox>");
			if (internet.getPersonal() != null) {
				out.append("<t:Name>").append(xml(internet.getPersonal())).append("</t:Name>");
			}
			out.append("<t:EmailAddress>").append(xml(internet.getAddress())).append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType></t:Mailbox>");
		}
		return out.toString();
	}

	private static void success(StringBuilder out, String operation, String content) {
		out.append("<m:").append(operation).append("ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>")
				.append(content).append("</m:").append(operation).append("ResponseMessage>");
	}

	private static void error(StringBuilder out, String operation, String code) {
		out.append("<m:").append(operation).append("ResponseMessage ResponseClass=\"Error\"><m:MessageText>").append(code)
				.append("</m:MessageText><m:ResponseCode>").append(code).append("</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:")
				.append(operation).append("ResponseMessage>");
	}

	private static String date(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static Date parseDate(String value) {
		return Date.from(java.time.OffsetDateTime.parse(value.endsWith("Z") || value.matches(".*[+-]\\d\\d:\\d\\d$") ? value : value + "Z").toInstant());
	}

	private static String xml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The first descendant element of this local name, or null. */
	static Element first(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		Node found = parent.getElementsByTagNameNS("*", name).item(0);
		return (Element) found;
	}

	static String text(Element parent, String name) {
		Element element = first(parent, name);
		return element == null ? null : element.getTextContent();
	}

	/** The child elements, in order. */
	static List<Element> elements(Element parent) {
		List<Element> elements = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}
}
