/*
 * Loads a contact photo stored in a contacts Data row and decodes it scaled to the requested size.
 * The resolver comes from the Context held by the ServiceLocator.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.PhotoDecoder;

public class PhotoDataLoader {

	public static Bitmap loadPhotoFromData(float width, float height, long contactId, long dataId) {
		ContentResolver resolver = getResolver();

		// uri2 - uri to certain Data object
		Uri uri2 = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
		String[] cols = { ContactsContract.CommonDataKinds.Photo.PHOTO };
		// dataId is used as the Data row id, and only the first row's PHOTO blob is read. No
		// cursor, no row or a null blob all give null.
		Cursor cursor = resolver.query(uri2, cols, null, null, null);
		byte[] data = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					data = cursor.getBlob(0);
				}
			} finally {
				cursor.close();
			}
		}

		if (data != null) {
			// Decoding and sizing to width by height is left to PhotoDecoder.
			return new PhotoDecoder().setBytes(data).resize(width, height).decode();
		} else {
			return null;
		}
	}

	private static ContentResolver getResolver() {
		Context context = ServiceLocator.get(Context.class);
		return context.getContentResolver();
	}
}
