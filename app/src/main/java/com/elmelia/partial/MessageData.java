/*
 * Holds one mail message's metadata and two body parts, html and text. Each part is kept either
 * inline in ContentInfo.content or in the ContentCache under a tag from MailUtils.newUuid, which
 * is recorded in ContentInfo.contentId. create and update encode each part with its charset and
 * store it; if the second store fails, they delete the first. update also deletes the old stored
 * parts once the new ones are in. createSummary keeps the parts inline instead. Readers call
 * loadBodies to pull stored parts into memory, then getHtml, getText or getPlainText, and these
 * prefer inline content.
 */
package com.elmelia.partial;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.init.ObjectInitializer;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.HtmlConverter;
import com.jalnetor.database.dao.SimpleEntity;
import com.elmelia.MessageInfo;
import com.elmelia.ItemKey;
import com.elmelia.models.Attachment2;
import com.elmelia.offlinecache.ContentCache;
import com.elmelia.parsing.MailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/*
 * Message bodies are stored in the content cache; each part keeps its charset,
 * content id and optional inline content in a ContentInfo.
 */
public class MessageData extends SimpleEntity implements Cloneable {
	/**
	 * Part read from the cache, or set directly by create and update. htmlLoaded says whether it
	 * is valid, since null is also a legal result.
	 */
	private String htmlCache;
	private boolean htmlLoaded;
	/**
	 * Same pairing as htmlCache, for the text part.
	 */
	private String textCache;
	private boolean textLoaded;

	public String accountId;
	/**
	 * Charset, cache tag and optional inline content of the text part. clone replaces it with
	 * text.copy(), so a clone does not hold this same object.
	 */
	public ContentInfo text = new ContentInfo();
	public ContentInfo html = new ContentInfo();

	public String uid;
	public int size;
	public boolean isSeen;
	public boolean isFlagged;
	public Date date;
	/**
	 * create and createSummary assign info.attachments here.
	 */
	public List<Attachment2> attachments = CollectionUtils.newList();

	public MessageData() {
		// Runs after the field initializers above.
		ObjectInitializer.initialize(this);
	}

	public MessageData copy() {
		return (MessageData) clone();
	}

	@Override
	public Object clone() {
		try {
			// super.clone copies fields shallowly. The two ContentInfo fields and the attachment
			// list are then replaced through their copy helpers. The cache strings and loaded
			// flags are copied as they are, so a clone of a loaded message is loaded too.
			MessageData copy = (MessageData) super.clone();
			copy.text = text.copy();
			copy.html = html.copy();
			copy.attachments = MailUtils.copyList(attachments);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Wrapped in an unchecked exception, so clone declares no checked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores both parts and also fills the in-memory caches, so a new message needs no loadBodies
	 * before getHtml or getText. Throws IOException if storing fails, or
	 * UnsupportedEncodingException, a subclass of IOException, if a charset name is unknown.
	 */
	public static MessageData create(String accountId, ItemKey key, MessageInfo info) throws IOException {
		MessageData m = new MessageData();
		m.isFlagged = info.flagged;

		m.accountId = accountId;
		m.uid = key.value;
		m.size = info.size;
		m.html.charset = info.contentType;
		m.text.charset = info.charset;
		m.attachments = info.attachments;

		// A null info.subject stores nothing and leaves the html contentId null.
		m.html.contentId = encodeAndStore(accountId, info.subject, info.contentType);

		try {
			m.text.contentId = encodeAndStore(accountId, info.body, info.charset);
		} catch (IOException e) {
			// Drop the HTML body that was already stored.
			deleteBody(accountId, m.html.contentId);
			// Rethrown after cleanup, so the caller gets no half-built message.
			throw e;
		}

		m.htmlCache = info.subject;
		m.htmlLoaded = true;
		m.textCache = info.body;
		m.textLoaded = true;

		return m;
	}

	/**
	 * Changes and returns m. The new parts are stored under fresh tags before the old ones are
	 * deleted, so a failure leaves both contentId fields at their previous tags. Example: with old
	 * tags A and B, new tags C and D are written, then A and B are deleted. If storing the text
	 * part fails, C is deleted, the html tag goes back to A, and B is left as it was.
	 */
	public static MessageData update(MessageData m, String accountId, MessageInfo info) throws IOException {
		m.html.charset = info.contentType;
		m.text.charset = info.charset;

		String htmlStorageKey = m.html.contentId;
		String textStorageKey = m.text.contentId;

		m.html.contentId = encodeAndStore(accountId, info.subject, info.contentType);
		try {
			m.text.contentId = encodeAndStore(accountId, info.body, info.charset);
		} catch (IOException e) {
			Track.it(e);
			// Drop the HTML body that was already stored.
			deleteBody(accountId, m.html.contentId);
			// Restores the old html tag. text.contentId still holds its old value, because the
			// failed call never assigned it.
			m.html.contentId = htmlStorageKey;
			throw e;
		}

		// The previous bodies are replaced.
		deleteBody(accountId, htmlStorageKey);
		// deleteBody skips null tags, so a part that had nothing stored needs no special case.
		deleteBody(accountId, textStorageKey);

		m.htmlCache = info.subject;
		m.htmlLoaded = true;
		m.textCache = info.body;
		m.textLoaded = true;

		return m;
	}

	/**
	 * Builds a message without touching the cache. The parts go into the inline content fields, so
	 * getHtml and getText return them directly. With null tags, loadBodies reads nothing.
	 */
	public static MessageData createSummary(String accountId, ItemKey key, MessageInfo info) {
		MessageData m = new MessageData();

		m.isFlagged = info.flagged;
		m.accountId = accountId;
		m.uid = key.value;

		m.html.charset = info.contentType;
		m.text.charset = info.charset;

		m.attachments = info.attachments;

		m.html.content = info.subject;
		m.text.content = info.body;
		return m;
	}

	private static void deleteBody(String accountId, String tag) {
		// A null tag means nothing was stored for that part.
		if (tag != null) {
			ContentCache cache = ServiceLocator.get(ContentCache.class);
			cache.deleteContent(accountId, tag);
		}
	}

	private static String encodeAndStore(String accountId, String content, String charset) throws IOException {
		String tag;
		// Null content stores nothing and yields a null tag, which readBody and deleteBody both
		// treat as no stored part.
		if (content == null) {
			tag = null;
		} else {
			ContentCache cache = ServiceLocator.get(ContentCache.class);
			tag = MailUtils.newUuid();
			// A null charset throws NullPointerException, and an unknown name throws
			// UnsupportedEncodingException.
			byte[] contentBytes = content.getBytes(charset);
			InputStream in = new ByteArrayInputStream(contentBytes);
			try {
				cache.store(accountId, tag, in);
			} finally {
				in.close();
			}
		}
		return tag;
	}

	// Load to current object
	public void loadBodies() throws IOException {
		// Each part is read at most once; the flags stop repeat reads even when the read gave
		// null. A message from create or update is already marked loaded.
		if (!htmlLoaded) {
			htmlCache = readBody(html.contentId, html.charset);
			htmlLoaded = true;
		}

		if (!textLoaded) {
			textCache = readBody(text.contentId, text.charset);
			textLoaded = true;
		}
	}

	// Inline content if present, otherwise the loaded body.
	public String getHtml() {
		if (html.content != null) {
			return html.content;
		}
		return htmlCache;
	}

	// Inline content if present, otherwise the loaded body.
	public String getText() {
		if (text.content != null) {
			return text.content;
		}
		return textCache;
	}

	/**
	 * Converts the html part, inline or loaded, to plain text. Returns null if there is none, so
	 * stored parts need loadBodies first.
	 */
	public String getPlainText() {
		String html = getHtml();
		if (html == null) {
			return null;
		}

		HtmlConverter converter = ServiceLocator.get(HtmlConverter.class);
		return converter.toPlainText(html);
	}

	private String readBody(String tag, String charset) throws IOException {
		String body;
		if (tag == null) {
			body = null;
		} else {
			ContentCache cache = ServiceLocator.get(ContentCache.class);
			// Opened under this message's accountId, the same account the tag was stored under.
			InputStream in = cache.openContent(accountId, tag);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					// Everything is copied into memory before decoding, so a multi-byte character
					// split across two reads still decodes whole.
					FileIoUtils.copyStream(in, out);
				} finally {
					out.close();
				}

				// Decodes with the part's charset. As when storing, a null or unknown charset name
				// throws.
				body = out.toString(charset);
			} finally {
				in.close();
			}
		}
		return body;
	}
}
