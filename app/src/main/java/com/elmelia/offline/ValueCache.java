/*
 * Memoizes integers computed by a subclass per folder, unread flag and type flags, and records
 * which folders currently hold values. getValue returns the stored CachedValue or computes one
 * through computeValue and stores it. Bus events drop one folder's values when a folder event
 * names this cache's key, or replace the whole cache on report, refresh and reset events;
 * subclasses can override onFolderChanged, onRefresh and onClearAll to change that.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.ReportsChangedListener;
import com.elmelia.ResetListener;
import com.elmelia.collections.MultiKeyCache;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.Listener;

import java.util.List;
import java.util.Set;

public abstract class ValueCache {

	private MultiKeyCache<String, Boolean, Integer, CachedValue> cache = createCache();
	/**
	 * Folders that have had a value stored since the last reset or invalidate.
	 */
	private Set<String> keys = CommonHelpers.newHashSet();
	private EventBus2 events = CommonHelpers.newEventBus();
	/**
	 * Compared with the first string of folder events to decide whether they concern this cache.
	 */
	private String key;

	public ValueCache(String key) {
		this.key = key;

		subscribeEvents();
	}

	protected abstract int computeValue(String folder, boolean unreadOnly,
			int targetTypeFlags);

	private CachedValue computeAndStore(String folder, boolean unreadOnly,
			int targetTypeFlags) {
		CachedValue value = new CachedValue();
		value.value = computeValue(folder, unreadOnly, targetTypeFlags);
		return value;
	}

	protected void onRefresh() {
		resetCache();
	}

	private MultiKeyCache<String, Boolean, Integer, CachedValue> createCache() {
		return new MultiKeyCache<String, Boolean, Integer, CachedValue>();
	}

	private void subscribeEvents() {
		AppHelper.getTaskRunner().subscribe(events, new FolderPairListener() {

			@Override
			public void onFolderPair(String key1, String key2) {
				if (CommonHelpers.equalsNullable(key1, key)) {
					onFolderChanged(key2);
				}
			}

		});

		AppHelper.getTaskRunner().subscribe(events, new ReportsChangedListener() {

			@Override
			public void onEvent() {
				onClearAll();
			}

		});

		AppHelper.getTaskRunner().subscribe(events, new Listener() {

			@Override
			public void execute() {
				onRefresh();
			}

		});
		
		AppHelper.getTaskRunner().subscribe(events, new ResetListener() {

			@Override
			public void onEvent() {
				resetCache();
			}
			
		});
	}

	protected void onFolderChanged(String folder) {
		invalidate(folder);
	}

	/**
	 * computeValue runs while this object's lock is held, so concurrent callers wait rather than
	 * computing the same value twice, and later hits return the same CachedValue object.
	 */
	public CachedValue getValue(String folder, boolean unreadOnly, int targetTypeFlags) {
		CachedValue value;
		synchronized (this) {
			synchronized(this) {
				value = cache.get(folder, unreadOnly,
						targetTypeFlags);
			}
			if (value == null) {
				value = computeAndStore(folder, unreadOnly, targetTypeFlags);

				synchronized (this) {
					cache.put(folder, unreadOnly, targetTypeFlags, value);

					keys.add(folder);
				}
			}
		}
		return value;
	}
	
	private void resetCache() {
		synchronized (this) {
			// Replaces the map instead of clearing it; the keys set is cleared with it.
			cache = createCache();
			keys.clear();
		}
	}

	protected void onClearAll() {
		resetCache();
	}

	public void invalidate(String folder) {
		synchronized (this) {
			cache.remove(folder);
			keys.remove(folder);
		}
	}

	/**
	 * Returns a copy made under the lock so callers can iterate without holding it.
	 */
	public List<String> getKeys() {
		synchronized (this) {
			return CommonHelpers.copyToList(keys);
		}
	}

}
