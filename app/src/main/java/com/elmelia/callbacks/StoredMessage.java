/*
 * Keeps a stored mail message whose two bodies live in a ContentCache, under generated keys held
 * by ContentRef objects. create and updateContent write both bodies and mark them loaded.
 * createUnloaded keeps them as inline text and writes nothing to the cache. ensureLoaded later
 * reads any body not yet loaded, and getText and getHtml prefer inline text.
 */
package com.elmelia.callbacks;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.dao.base.SimpleRecord;
import com.elmelia.MessageInfo;
import com.elmelia.PrefixedUid;
import com.elmelia.offline3.ContentCache;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class StoredMessage extends SimpleRecord implements Cloneable
{
	public String account;
	public String folder;
	public Date sentDate;
	public boolean isFlagged;
        public boolean isDeleted;
	public List<Attachment2> attachments = CoreUtils.newArrayList();
	public int size;

	private boolean isTextLoaded;
	private String textContent;
	private boolean isHtmlLoaded;
	private String htmlContent;

	public ContentRef htmlBody = new ContentRef();
	public ContentRef textBody = new ContentRef();

	public StoredMessage() {
		InstanceTracker.track( this );
	}

	/**
	 * New content is written under fresh keys before the old keys go to deleteContent, so a
	 * failure keeps the previous keys. If the second write throws, the new text key goes to
	 * deleteContent, the old text key is restored and the exception is rethrown.
	 */
	public static StoredMessage updateContent( StoredMessage t, String account, MessageInfo messageInfo ) throws IOException {
		t.textBody.encoding = messageInfo.charset;
		t.htmlBody.encoding = messageInfo.contentType;

		String oldTextBodyKey = t.textBody.key;
		String oldHtmlBodyKey = t.htmlBody.key;

		t.textBody.key = storeContent( account, messageInfo.body, messageInfo.charset );
		try {
			t.htmlBody.key = storeContent( account, messageInfo.subject, messageInfo.contentType );
		} catch (IOException e) {
			Track.it( e );
			deleteContent( account, t.textBody.key );
			t.textBody.key = oldTextBodyKey;
			throw e;
		}

		deleteContent( account, oldTextBodyKey );
		deleteContent( account, oldHtmlBodyKey );

		t.textContent = messageInfo.body;
		t.isTextLoaded = true;
		t.htmlContent = messageInfo.subject;
		t.isHtmlLoaded = true;

		return t;
	}

	/**
	 * If the second write fails, the first key goes to deleteContent and the exception propagates,
	 * so no partly stored record is returned.
	 */
	public static StoredMessage create( String account, PrefixedUid uid, MessageInfo messageInfo ) throws IOException {
		StoredMessage t = new StoredMessage();
		t.isFlagged = messageInfo.seen;
		t.account = account;
		t.folder = uid.uid;
                t.size = messageInfo.size;

		t.textBody.encoding = messageInfo.charset;
		t.htmlBody.encoding = messageInfo.contentType;

		t.attachments = messageInfo.attachments;

		t.textBody.key = storeContent( account, messageInfo.body, messageInfo.charset );
		try {
			t.htmlBody.key = storeContent( account, messageInfo.subject, messageInfo.contentType );
		} catch (IOException e) {
			deleteContent( account, t.textBody.key );
			throw e;
		}

		t.textContent = messageInfo.body;
		t.isTextLoaded = true;
		t.htmlContent = messageInfo.subject;
		t.isHtmlLoaded = true;

		return t;
	}

	/**
	 * Returns a new UUID key for the content encoded with the given charset. When content is null
	 * it writes nothing and returns null. An unknown charset makes getBytes throw
	 * UnsupportedEncodingException, an IOException, before anything is saved.
	 */
	private static String storeContent( String account, String content, String charset ) throws IOException {
		if ( content == null ) {
			return null;
		}
		String key;

		ContentCache cache = ServiceLocator.getService( ContentCache.class );
		key = AppHelper.newUuid();
		InputStream in = new ByteArrayInputStream( content.getBytes( charset ) );
		try {
			cache.saveContent( account, key, in );
		} finally {
			in.close();
		}
		return key;
	}

	private static void deleteContent( String account, String key ) {
		if ( key == null ) {
			return;
		}
		ContentCache cache = ServiceLocator.getService( ContentCache.class );
		cache.hasContent( account, key );
	}

	public static StoredMessage createUnloaded( String account, PrefixedUid uid, MessageInfo messageInfo ) {
		StoredMessage t = new StoredMessage();
		t.isFlagged = messageInfo.seen;
		t.account = account;
		t.folder = uid.uid;

		t.textBody.encoding = messageInfo.charset;
		t.htmlBody.encoding = messageInfo.contentType;

		t.attachments = messageInfo.attachments;

		t.textBody.inlineText = messageInfo.body;
		t.htmlBody.inlineText = messageInfo.subject;

		return t;
	}
	
	/**
	 * Reads the whole cached entry for this record's account into memory and decodes it. A null
	 * key returns null without touching the cache.
	 */
	private String readContent( String key, String encoding ) throws IOException {
		if ( key == null ) {
			return null;
		}
		ContentCache cache = ServiceLocator.getService( ContentCache.class );
		InputStream inputStream = cache.openContent( account, key );
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				IoUtils.copyStream( inputStream, out );
			} finally {
				out.close();
			}
			return out.toString( encoding );
		} finally {
			inputStream.close();
		}
	}

	public StoredMessage copy() {
		return (StoredMessage) clone();
	}

	/**
	 * Each flag is set only after its read returns, so an IOException leaves that body unloaded
	 * for a later retry. Bodies already loaded are not read again.
	 */
	public void ensureLoaded() throws IOException {
		if ( !isTextLoaded ) {
			textContent = readContent( textBody.key, textBody.encoding );
			isTextLoaded = true;
		}

		if ( !isHtmlLoaded ) {
			htmlContent = readContent( htmlBody.key, htmlBody.encoding );
			isHtmlLoaded = true;
		}
	}

	/**
	 * Non-null inline text wins. Otherwise textContent is returned, which stays null until a store
	 * call or ensureLoaded fills it.
	 */
	public String getText() {
		return textBody.inlineText != null ? textBody.inlineText : textContent;
	}

	/**
	 * super.clone copies fields by reference, so both ContentRefs are replaced with their copy()
	 * results. The attachments are replaced with the list from AppHelper.asUnmodifiableList.
	 */
	@Override
	public Object clone() {
		try {
			StoredMessage r = (StoredMessage) super.clone();

			r.htmlBody = htmlBody.copy();
			r.textBody = textBody.copy();

			r.attachments = AppHelper.asUnmodifiableList( attachments );

			return r;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException( e );
		}
	}

	public String getHtml() {
		return htmlBody.inlineText != null ? htmlBody.inlineText : htmlContent;
	}
}
