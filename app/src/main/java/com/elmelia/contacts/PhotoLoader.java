/*
 * Loads a contact photo through the pre-SDK-5 People API for the person with the given id.
 */
package com.elmelia.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.di.ServiceLocator;

public class PhotoLoader {

	public static Bitmap loadPhoto(float width, float height, long contactId) {
		Uri uri = contactUri(contactId);
		Context context = ServiceLocator.get(Context.class);

		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			// A Resources.NotFoundException raised while loading becomes a null result.
			return Contacts.People.loadContactPhoto(context, uri, -1, options);
		} catch (android.content.res.Resources.NotFoundException e) {
			return null;
		}
	}

	private static Uri contactUri(long contactId) {
		return Uri.withAppendedPath(Contacts.People.CONTENT_URI, "" + contactId);
	}
}
