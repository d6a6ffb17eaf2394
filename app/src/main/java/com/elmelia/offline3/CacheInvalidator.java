/*
 * Clears the cached data for a url whenever the injected EventBus delivers a UrlCallback event.
 * The constructor subscribes at once, so creating the object is enough. invalidate then removes
 * the partial message, the content files and the index entry for that url.
 */
package com.elmelia.offline3;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.events.EventBus;
import com.google.inject.Inject;
import com.elmelia.UrlCallback;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.contentcache.MailIndex;
import com.elmelia.eventing.EventBus2;

public class CacheInvalidator {

	private PartialMessageStore messageCache;
	private MailIndex indexCache;
	private EventBus2 subscriptions;
	private EventBus fileStore;
	private ContentCache contentCache;

	@Inject
	public CacheInvalidator(EventBus fileStore, PartialMessageStore messageCache, ContentCache contentCache, MailIndex indexCache) {
		subscriptions = new EventBus2();
		this.fileStore = fileStore;
		this.messageCache = messageCache;
		this.contentCache = contentCache;
		this.indexCache = indexCache;

		subscribe();
	}

	private void subscribe() {
		fileStore.subscribe(subscriptions, new UrlCallback() {
			@Override
			public void onEvent(String url) {
				invalidate(url);
			}
		});
	}

	public void start() {

	}

	protected void invalidate(String url) {
		// Database errors while clearing the caches are ignored
		try {
			// The steps run in this order, and a database error stops the rest. For example, a
			// failure in deleteByEmail leaves the content files and the index entry in place.
			messageCache.deleteByEmail(url);
			contentCache.deleteContent(url);
			indexCache.deleteEmail(url);
		} catch (SQLiteDiskIOException diskError) {

		} catch (SQLiteException e) {

		}
	}
}
