/*
 * Runs thumbnail decoding on a single background thread, so requests are handled in the order they
 * were submitted. Each submitted Future is queued in pending. A refresh polls that queue empty and
 * cancels each entry. A decoded bitmap is stored through FileBrowserState.eventHub before the
 * callback gets an ImageEntry for the file.
 */
package com.jalnetor.filebrowser.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.filebrowser.events.listeners.ThumbnailCallback;
import com.jalnetor.filebrowser.events.types.RefreshEvent;
import com.jalnetor.filebrowser.model.items.ImageEntry;
import com.jalnetor.filebrowser.thumbnail.FileBrowserState;
import com.jalnetor.filebrowser.util.ViewUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads the thumbnails of the local list's images one after another off the UI thread; each
 * loaded bitmap goes to the shared file row, then its callback is told. A refresh drops the
 * requests not started yet.
 */
public class ExternalStorageSettings {
	private static final int THUMBNAIL_SIZE_DP = 50;
	private ExecutorService executor;
	private final LinkedBlockingQueue<Future<?>> pending = new LinkedBlockingQueue<Future<?>>();

	/**
	 * Must run before requestThumbnail, because the executor is only created here.
	 */
	public void load() {
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * cancel(false) lets a decode that has already started finish; only queued ones are dropped.
	 * Finished futures also sit in pending until this drains them.
	 */
	public void register(RefreshEvent event) {
		Future<?> f;
		while ((f = pending.poll()) != null)
			f.cancel(false);
	}

	public void requestThumbnail(final File file, final ThumbnailCallback callback) {
		pending.add(executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = decode(file, ViewUtils.dpToPixels(THUMBNAIL_SIZE_DP));
					// decodeFile gives null for a file it cannot read as an image; no callback
					// then.
					if (bitmap == null)
						return;
					FileBrowserState.eventHub.putThumbnail(bitmap, file);
					callback.onThumbnailChanged(new ImageEntry(file, callback));
				} catch (Exception e) {
					Track.it(e);
				}
			}
		}));
	}

	private static Bitmap decode(File file, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int sample = 1;
		// Halves while both sides stay at least size. Example: 400x300 with size 50 gives 2
		// (200x150), then 4 (100x75), then stops at 8 (37 high), so it decodes at 4.
		while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size)
			sample *= 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
