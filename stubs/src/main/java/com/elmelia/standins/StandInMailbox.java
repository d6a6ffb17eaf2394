// The mailbox that the Exchange server stand-ins (EwsServerStandIn, WebDavServerStandIn) keep in
// memory for one user: well-known folders holding messages (their MIME source) and contacts, changed
// as the servers are asked, with a numbered log of the changes (what EWS notifications and sync
// states are read from). A message sent to the mailbox's own address lands in its inbox.
package com.elmelia.standins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class StandInMailbox {
	public final String address;
	public final String password;
	final List<Folder> folders = new ArrayList<>();
	final List<Change> changes = new ArrayList<>();
	private int nextId = 1;

	public static class Folder {
		public final String id;
		public final String name;
		final String role;
		final Folder parent;
		final List<Item> items = new ArrayList<>();

		Folder(String id, String name, String role, Folder parent) {
			this.id = id;
			this.name = name;
			this.role = role;
			this.parent = parent;
		}
	}

	public static class Item {
		public final String id;
		int version = 1;
		Folder folder;
		byte[] mime;
		MimeMessage message;
		boolean read;
		Date created;
		String givenName;
		String surname;
		String email;

		Item(String id) {
			this.id = id;
		}

		boolean isContact() {
			return message == null;
		}

		String changeKey() {
			return "CK" + version;
		}
	}

	/** One entry of the change log: Created, Deleted, Modified, Moved (old id and folder kept) or NewMail. */
	static class Change {
		final int number;
		final String type;
		final String itemId;
		final Folder folder;
		final String oldItemId;
		final Folder oldFolder;
		final Date time = new Date();

		Change(int number, String type, String itemId, Folder folder, String oldItemId, Folder oldFolder) {
			this.number = number;
			this.type = type;
			this.itemId = itemId;
			this.folder = folder;
			this.oldItemId = oldItemId;
			this.oldFolder = oldFolder;
		}
	}

	public StandInMailbox(String address, String password) {
		this.address = address;
		this.password = password;
		Folder root = new Folder("F0", "Top of Information Store", "msgfolderroot", null);
		folders.add(root);
		String[][] wellKnown = {{"inbox", "Inbox"}, {"drafts", "Drafts"}, {"sentitems", "Sent Items"},
				{"deleteditems", "Deleted Items"}, {"outbox", "Outbox"}, {"contacts", "Contacts"}};
		for (String[] folder : wellKnown) {
			folders.add(new Folder("F" + folders.size(), folder[1], folder[0], root));
		}
	}

	/** The folder of this well-known role (inbox, drafts, sentitems, deleteditems, contacts, ...) or id. */
	public synchronized Folder folder(String roleOrId) {
		for (Folder folder : folders) {
			if (roleOrId.equalsIgnoreCase(folder.role) || roleOrId.equals(folder.id)) {
				return folder;
			}
		}
		return null;
	}

	/** A new folder under the parent. */
	public synchronized Folder addFolder(Folder parent, String name) {
		Folder folder = new Folder("F" + folders.size(), name, null, parent);
		folders.add(folder);
		return folder;
	}

	List<Folder> children(Folder parent) {
		List<Folder> children = new ArrayList<>();
		for (Folder folder : folders) {
			if (folder.parent == parent) {
				children.add(folder);
			}
		}
		return children;
	}

	/** The subjects of the messages now in the folder, newest first. */
	public synchronized List<String> subjects(String roleOrId) {
		List<String> subjects = new ArrayList<>();
		for (Item item : sorted(folder(roleOrId))) {
			subjects.add(subject(item));
		}
		return subjects;
	}

	/** Whether the message has been read (its flag as the server keeps it). */
	public synchronized boolean isRead(String id) {
		return find(id).read;
	}

	/** Stores a message (its MIME source) in the folder, unread. */
	public synchronized Item deliver(String roleOrId, String mime) throws MessagingException {
		return store(folder(roleOrId), mime.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public synchronized Item addContact(String givenName, String surname, String email) {
		Item item = new Item("I" + nextId++);
		item.givenName = givenName;
		item.surname = surname;
		item.email = email;
		item.created = new Date();
		add(item, folder("contacts"));
		return item;
	}

	Item store(Folder folder, byte[] mime) throws MessagingException {
		Item item = new Item("I" + nextId++);
		item.mime = mime;
		item.message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mime));
		Date sent = item.message.getSentDate();
		item.created = sent != null ? sent : new Date();
		add(item, folder);
		return item;
	}

	private void add(Item item, Folder folder) {
		item.folder = folder;
		folder.items.add(item);
		log("Created", item.id, folder, null, null);
		if ("inbox".equals(folder.role)) {
			log("NewMail", item.id, folder, null, null);
		}
	}

	/** The item moves and, as on Exchange, gets a new id. */
	Item move(Item item, Folder target) {
		Item moved = new Item("I" + nextId++);
		moved.mime = item.mime;
		moved.message = item.message;
		moved.read = item.read;
		moved.created = item.created;
		moved.givenName = item.givenName;
		moved.surname = item.surname;
		moved.email = item.email;
		item.folder.items.remove(item);
		moved.folder = target;
		target.items.add(moved);
		log("Moved", moved.id, target, item.id, item.folder);
		return moved;
	}

	void delete(Item item) {
		item.folder.items.remove(item);
		log("Deleted", item.id, item.folder, null, null);
	}

	void setRead(Item item, boolean read) {
		item.read = read;
		item.version++;
		log("Modified", item.id, item.folder, null, null);
	}

	/**
	 * Sends a stored message: a copy goes to the inbox when the mailbox's own address is among its
	 * recipients; the message itself moves to the folder given (null: it is removed).
	 */
	void send(Item item, Folder savedCopy) throws MessagingException {
		if (item.message.getFrom() == null) {
			item.message.setFrom(new InternetAddress(address));
			item.message.saveChanges();
			item.mime = source(item.message);
		}
		Address[] recipients = item.message.getAllRecipients();
		for (Address recipient : recipients == null ? new Address[0] : recipients) {
			if (recipient instanceof InternetAddress && address.equalsIgnoreCase(((InternetAddress) recipient).getAddress())) {
				store(folder("inbox"), item.mime);
				break;
			}
		}
		if (savedCopy == null) {
			delete(item);
		} else if (savedCopy != item.folder) {
			Item moved = move(item, savedCopy);
			moved.read = true;
		}
	}

	Item find(String id) {
		for (Folder folder : folders) {
			for (Item item : folder.items) {
				if (item.id.equals(id)) {
					return item;
				}
			}
		}
		return null;
	}

	/** The folder's items, newest first. */
	List<Item> sorted(Folder folder) {
		List<Item> items = new ArrayList<>(folder.items);
		items.sort((a, b) -> b.created.compareTo(a.created));
		return items;
	}

	int lastChange() {
		return changes.size();
	}

	private void log(String type, String itemId, Folder folder, String oldItemId, Folder oldFolder) {
		changes.add(new Change(changes.size() + 1, type, itemId, folder, oldItemId, oldFolder));
	}

	static String subject(Item item) {
		try {
			return item.isContact() ? item.givenName + " " + item.surname : item.message.getSubject();
		} catch (MessagingException e) {
			return null;
		}
	}

	static byte[] source(Message message) throws MessagingException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			message.writeTo(out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	/** The first text part of the message: {content type, text}, or null. */
	static String[] text(Part part) throws MessagingException {
		try {
			if (part.isMimeType("text/*")) {
				return new String[]{part.isMimeType("text/html") ? "HTML" : "Text", String.valueOf(part.getContent())};
			}
			if (part.isMimeType("multipart/*")) {
				Multipart multipart = (Multipart) part.getContent();
				for (int i = 0; i < multipart.getCount(); i++) {
					String[] text = text(multipart.getBodyPart(i));
					if (text != null) {
						return text;
					}
				}
			}
			return null;
		} catch (java.io.IOException e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}
}
