/*
 * Keeps contact avatars in memory keyed by Contact.localId and fills misses in the background.
 * getBitmap answers at once, either from the map or with the caller's default, and on a miss it
 * queues a LoadAvatarTask on the shared BitmapLoadQueue. That task's worker thread later calls
 * putBitmap, which stores the result and, if it is non-null, runs the refresh callbacks so views
 * can ask again. onContactsChanged empties the map and runs the same callbacks.
 */
package com.elmelia.db;

import android.graphics.Bitmap;

import com.jalnetor.WeakCallbacks;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ui.LazyValue;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.contacts.Contact;
import com.elmelia.eventing.EventBus2;

import java.util.Map;

/**
 * Caches contact avatars and loads missing ones in the background.
 */
public class AvatarCache {

	/**
	 * Once this many entries are held, the next store clears the whole map rather than dropping
	 * one entry.
	 */
	private static final int MAX_SIZE = 50;
	private WeakCallbacks refreshQueue;
	private BitmapLoadQueue loadQueue = ServiceLocator.getService(BitmapLoadQueue.class);

	private Map<Integer, Bitmap> bitmaps = CommonHelpers.newHashMap();

	private AvatarCache() {
		refreshQueue = new WeakCallbacks();
	}

	private static LazyValue<AvatarCache> instances = new LazyValue<AvatarCache>() {
		@Override
		protected AvatarCache create() {
			return createInstance();
		}

		protected AvatarCache createInstance() {
			return new AvatarCache();
		}
	};

	public static AvatarCache getInstance() {
		return instances.get();
	}

	private void enqueueLoad(Contact record) {
		TimingCounters.timerX.start();
		try {
			loadQueue.enqueue(new LoadAvatarTask(record, this));
		} finally {
			TimingCounters.timerX.stop();
		}
	}

	private void notifyListeners() {
		refreshQueue.runAll();
	}

	private synchronized void storeBitmap(Contact contact, Bitmap bitmap) {
		if (bitmaps.size() >= MAX_SIZE) {
			bitmaps.clear();
		}

		bitmaps.put(contact.localId, bitmap);
	}

	public synchronized Bitmap getBitmap(Contact contact, Bitmap defaultBitmap) {
		TimingCounters.timerF.start();
		try {

			// A stored null marks a contact whose load ended without an avatar; it gets the
			// default and is not queued again until the map is cleared.
			if (bitmaps.containsKey(contact.localId)) {
				Bitmap bitmap = bitmaps.get(contact.localId);
				if (bitmap == null) {
					return defaultBitmap;
				}

				return bitmap;
			}

			enqueueLoad(contact);
			return defaultBitmap;
		} finally {
			TimingCounters.timerF.stop();
		}
	}

	public void addListener(EventBus2 eventBus, Runnable runnable) {
		eventBus.add(runnable);
		refreshQueue.add(runnable);
	}

	public void onContactsChanged() {
		Track.me("Avatar", "ContactsPhotoCache.onContactsChange()");
		synchronized (this) {
			bitmaps.clear();
		}
		notifyListeners();
	}

	/**
	 * Method is called in task responsible for bitmap loading.
	 */
	public void putBitmap(Contact contact, Bitmap bitmap) {
		storeBitmap(contact, bitmap);
		// Callbacks run on the loader thread while it holds this cache's lock.
		synchronized (this) {
			if (bitmap != null) {
				notifyListeners();
			}
		}
	}

}
