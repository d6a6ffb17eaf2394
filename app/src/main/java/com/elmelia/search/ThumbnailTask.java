/*
 * One queued load of a contact's thumbnail, stamped with its creation time in milliseconds for
 * queue ordering. run hands the loader null when loading throws an Exception or finds no photo, so
 * the worker loop continues and the loader caches the miss.
 */
package com.elmelia.search;

import android.graphics.Bitmap;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.PhotoBitmapBuilder;
import com.elmelia.contacts.ContactActions;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.parsing.MailUtils;

import java.util.Date;

public class ThumbnailTask implements Timestamped {

	private final long timestamp;
	private ThumbnailLoader loader;
	private ContactRecord message;

	public ThumbnailTask(ContactRecord message, ThumbnailLoader loader) {
		timestamp = new Date().getTime();

		this.loader = loader;
		this.message = message;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = createBitmap(message);
		} catch (Exception e) {
			Track.it(e);
		}
		loader.putBitmap(message, bitmap);
	}

	private Bitmap createBitmap(ContactRecord message) {
		Bitmap bitmap;
		// API level 11 and later loads from photoThumbUri; older levels load by contact id and
		// photo id.
		if (MailUtils.androidSdkVersion() >= 11) {
			if (message.photoThumbUri != null)
				bitmap = new PhotoBitmapBuilder().fromUri(message.photoThumbUri).build();
			else
				bitmap = null;
		} else
			bitmap = ContactActions.loadPhoto(message.contactId, message.photoId);
		return bitmap;
	}

}
