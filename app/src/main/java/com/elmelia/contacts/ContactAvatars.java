/*
 * Loads a contact photo by reading the blob column data15 from the data row whose id is photoId.
 * The bytes are decoded with PhotoDecoder, resized to the requested width and height. It returns
 * null when the query gives no cursor, no row or a null blob.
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

public class ContactAvatars {
	private static ContentResolver getContentResolver() {
		return ServiceLocator.get(Context.class).getContentResolver();
	}

	public static Bitmap loadContactAvatar(float width, float height, long contactId, long photoId) {
		ContentResolver resolver = getContentResolver();
		
		Uri photoUri = getPhotoUri(photoId);

		byte[] data = null;
		
		// Only the first row is read, and the cursor is closed even if reading throws.
		Cursor cursor = resolver.query(photoUri, new String[]  { "data15" }, null, null, null);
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
			return new PhotoDecoder().setBytes(data).resize(width, height).decode();
		}
		
		return null;		
	}

	private static Uri getPhotoUri(long photoId) {
		return ContentUris.withAppendedId(
				ContactsContract.Data.CONTENT_URI, 
				photoId);
	}
}
