/*
 * Entry points for getting contact pictures, opening the system contact screens and testing
 * whether an address is known. Each one branches on the SDK level. Level 5 and up uses
 * ContactAvatars and ModernContactsSource, lower levels use ContactPhotos and
 * LegacyContactsSource, and from level 11 avatars come from the contact's photoUri alone.
 */
package com.elmelia.contacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.ErrorMessages;
import com.elmelia.PhotoDecoder;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ContactIntents {
	public static Bitmap getAvatarForIds(long contactId, long photoId) {
        if (AppHelper.getSdkVersion() >= 5)
            return ContactAvatars.loadContactAvatar(60, 60, contactId, photoId);
		else
			return ContactPhotos.loadContactPhoto(60, 60, contactId);
	}

	public static Bitmap getAvatar(Contact c) {
        // From level 11 there is no fallback to ids: a contact with no photoUri gets null.
        if (AppHelper.getSdkVersion() >= 11) {
            if (c.photoUri == null) {
                return null;
            }

            return new PhotoDecoder().setUri(c.photoUri).decode();
        }

        return getAvatarForIds(c.contactId, c.photoId);
    }

	private static ContactsSource getContactsSource() {
        if (AppHelper.getSdkVersion() >= 5)
            return ServiceLocator.get(ModernContactsSource.class);
		else
			return ServiceLocator.get(LegacyContactsSource.class);
	}

	public static void openAddContact(Context context, String mail) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
        try {
			InternetAddress addr = new InternetAddress(mail);
			String name = addr.getPersonal();
			String address = addr.getAddress();

            intent.putExtra("name", name);
            intent.putExtra("email", address);
		} catch (AddressException e) {
            intent.putExtra("name", mail);
        }
        context.startActivity(intent);
	}

	public static void openContactCard(Context context, String address, String name) {
		 // A null address becomes an empty mailto part, so Uri.fromParts always gets a string.
		 Uri uri = Uri.fromParts("mailto", address == null ? "" : address, null);
        Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", uri);
        intent.putExtra("name", name);
        try {
        	context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
			String s = Strings.activityNotFound();
			ErrorMessages.show(s);			
		}
	}


    public static boolean hasContact(String address) {
    	// Null or empty addresses return false without querying the contacts store.
    	if (CommonHelpers.isNullOrEmptyString(address)) {
    		return false;
    	}
    	
		ContactsSource contactsSource = getContactsSource();
		return contactsSource.hasContact(address);
	}

    public static void showContactForAddress(Context context, String address) {
    	try {
			InternetAddress addr = new InternetAddress(address);
			String email = addr.getAddress();
			String displayName = addr.getPersonal();
	        openContactCard(context, email, displayName);        		
		} catch (AddressException e) {
			openContactCard(context, null, address);
		}
    }
}
