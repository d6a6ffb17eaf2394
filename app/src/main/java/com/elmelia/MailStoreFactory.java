/*
 * Stores a message for an account: it clears earlier index entries for the key, builds
 * MessageData, adds a search entry when one can be built, and inserts the message through
 * PartialMessageDao. All dependencies come from ServiceLocator in the constructor. On a SQLite
 * failure while storing, the message's cached html and text content is removed and null is
 * returned.
 */
package com.elmelia;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonUtils;
import com.google.inject.Inject;
import com.elmelia.cleanup.IndexCleaner;
import com.elmelia.cleanup.SearchIndex;
import com.elmelia.offlinecache.ContentCache;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.search2.IndexEntry;
import com.elmelia.search2.SearchEntryBuilder;

import java.io.IOException;

public class MailStoreFactory {
	
	private SearchIndex accountCache;
    private SearchEntryBuilder messageIndex;
	private PartialMessageDao mailStore;
	private IndexCleaner folderCache;

	@Inject
	public MailStoreFactory() {
		folderCache = ServiceLocator.get( IndexCleaner.class );
		accountCache = ServiceLocator.get(SearchIndex.class);
        messageIndex = ServiceLocator.get(SearchEntryBuilder.class);
		mailStore = ServiceLocator.get(PartialMessageDao.class);
	}

	/**
	 * Returns the stored data, or null when creation throws IOException or storing throws
	 * SQLiteException; other runtime exceptions propagate.
	 */
	public MessageData open(String account, ItemKey key, MessageInfo message ) {
		// Runs before creation, so entries for key.value are removed even when creation or storing
		// then fails.
		folderCache.deleteByEmails(new String[] { key.value });

		MessageData data = null;
		try {
			data = MessageData.create(account, key, message);
		} catch (IOException ex) {
			return null;
		}

		try {
			IndexEntry entry = messageIndex.buildEntry(data);
			// A null entry means nothing is indexed, but the message is still inserted.
			if ( entry != null ) {
				accountCache.insert(entry);
			}

            mailStore.insertMessage(data);
			// Returning here skips the cleanup below, which runs only after a caught SQLite
			// failure.
			return data;
		} catch ( SQLiteDiskIOException e ) {
			// cleaned up below
		} catch ( SQLiteException e ) {
			// cleaned up below
		}

		// Storing failed: drop the cached content of this message.
		ContentCache contentCache = ServiceLocator.get(ContentCache.class);
		// data is non-null here because creation failures returned earlier; each part is deleted
		// only when it has a contentId.
		if ( data.html.contentId != null ) {
			contentCache.deleteContent( account, data.html.contentId );
		}
		if ( data.text.contentId != null ) {
			contentCache.deleteContent( account, data.text.contentId );
		}

		return null;
	}
}
