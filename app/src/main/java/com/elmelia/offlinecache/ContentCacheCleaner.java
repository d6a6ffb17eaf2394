package com.elmelia.offlinecache;

import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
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
	 * Steps run in order. A SQLite failure in one step is logged, not rethrown, and the later steps
	 * still run. The account string is also used as the partial cache folder name.
	 */
	protected void clearContent(String account) {
		try {
			store.deleteByEmail(account);
		} catch (SQLiteException e) {
			Track.it(e);
		}
		try {
			contentCache.deletePartial(account);
		} catch (SQLiteException e) {
			Track.it(e);
		}
		try {
			mailStore.deleteByEmail(account);
		} catch (SQLiteException e) {
			Track.it(e);
		}
	}

}
