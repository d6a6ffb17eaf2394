/*
 * Caches contact thumbnails keyed by sortOrder and loads missing ones on ThumbnailQueue's worker,
 * returning a placeholder meanwhile. When a load finishes, putBitmap stores the result and posts
 * an AdapterNotifier through the handler so the adapter redraws on that handler's thread.
 */
package com.elmelia.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.contacts.ContactRecord;

import java.util.HashMap;

public class ThumbnailLoader {

	private static final int MAX_CACHE_SIZE = 50;
	private HashMap<Integer, Bitmap> cache;
	private Bitmap placeholder;
	private ThumbnailQueue queue;
	private Handler handler;
	BaseAdapter adapter;

	public ThumbnailLoader(final BaseAdapter adapter, int defaultBitmapId, Handler handler) {
		this.cache = new HashMap<Integer, Bitmap>();
		this.adapter = adapter;
		placeholder = BitmapFactory.decodeResource(ServiceLocator.get(Context.class).getResources(), defaultBitmapId);
		queue = ServiceLocator.get(ThumbnailQueue.class);
		this.handler = handler;
	}

	public synchronized Bitmap getBitmap(ContactRecord message) {
		Bitmap result;
		// A key mapped to null means a load finished without a bitmap, so the placeholder is shown
		// and no new load is queued; each call for a key not yet cached enqueues another task.
		if (cache.containsKey(message.sortOrder)) {
			result = cache.get(message.sortOrder);
			if (result == null)
				result = placeholder;
		} else {
			loadAsync(message);
			result = placeholder;
		}
		return result;
	}

	public synchronized void putBitmap(ContactRecord message, Bitmap bitmap) {
		cacheBitmap(message, bitmap);
		notifyAdapter();
	}

	private void cacheBitmap(ContactRecord message, Bitmap bitmap) {
		// The whole cache is emptied once it holds 50 entries, so the 51st bitmap starts a fresh
		// map of one.
		if (cache.size() >= MAX_CACHE_SIZE)
			cache.clear();
		cache.put(message.sortOrder, bitmap);
	}

	private void notifyAdapter() {
		handler.post(new AdapterNotifier(this));
	}

	private void loadAsync(ContactRecord message) {
		ThumbnailTask task = new ThumbnailTask(message, this);
		queue.enqueue(task);
	}

}
