/*
 * Loads a contact photo for low SDK levels through the legacy People API, addressing the contact
 * by its id appended to the People content URI.
 */
package com.elmelia.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.di.ServiceLocator;

public class ContactPhotos {
    public static Bitmap loadContactPhoto(float width, float height, long contactId) {
        Uri contactPhotoUri = contactPhotoUri(contactId);

        Context context = ServiceLocator.get(Context.class);

        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            // -1 is passed as the placeholder resource, and a Resources.NotFoundException from
            // this call yields null.
            return android.provider.Contacts.People.loadContactPhoto(context, contactPhotoUri, -1, options);
        } catch (Resources.NotFoundException ignored) {
            return null;
        }
    }

    private static Uri contactPhotoUri(long contactId) {
        return Uri.withAppendedPath(Contacts.People.CONTENT_URI, "" + contactId);
    }

}
