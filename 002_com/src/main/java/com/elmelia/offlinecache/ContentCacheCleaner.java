package com.elmelia.offlinecache;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.google.inject.Inject;
import com.elmelia.cleanup.SearchIndex;
import com.elmelia.eventing.EventBus2;
import com.elmelia.partial.PartialMessageDao;

/**
 * Wipes an account's cached content whenever the bus delivers a UidListener event.
 */
public class ContentCacheCleaner {
	private EventDispatcher bus;
	private PartialMessageDao store;
	private ContentCache contentCache;
	private SearchIndex mailStore;

	private EventBus2 events = new EventBus2();

	@Inject
	public ContentCacheCleaner(EventDispatcher bus, PartialMessageDao store, ContentCache contentCache, SearchIndex mailStore) {
		this.bus = bus;
		this.store = store;
		this.contentCache = contentCache;
		this.mailStore = mailStore;

		subscribe();
	}

	private void subscribe() {
		bus.subscribe(events, new CacheCleanerListener(this));
	}

	public void start() {
	}

	/**
	 * Steps run in order. A SQLite failure in one step is logged, not rethrown, and the later steps still run. The
	 * account string is also used as the partial cache folder name.
	 */
	protected void clearContent(String account) {
		try {
			store.deleteByEmail(account);
		} catch (SQLiteDiskIOException e) {
			Log.e("ContentCacheCleaner", "Disk I/O error deleting partial messages", e);
		} catch (SQLiteException e) {
			Log.e("ContentCacheCleaner", "Failed to delete partial messages", e);
		}
		try {
			contentCache.deletePartial(account);
		} catch (SQLiteException e) {
			Log.e("ContentCacheCleaner", "Failed to delete cached content", e);
		}
		try {
			mailStore.deleteByEmail(account);
		} catch (SQLiteException e) {
			Log.e("ContentCacheCleaner", "Failed to delete search index entries", e);
		}
	}

}
