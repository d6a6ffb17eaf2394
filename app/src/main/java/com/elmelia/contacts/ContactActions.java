/*
 * Static entry points that turn mail address text into contacts-app intents, load a contact photo
 * and test whether an address is among the contacts. Every SDK branch picks the newer contacts
 * provider from SDK 5 and the legacy one below it.
 */
package com.elmelia.contacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.parsing.MailUtils;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ContactActions {

	public static void insertContact(Context context, String fullname) {
		Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);

		try {
			// The text is parsed as an Internet address. When it parses, the personal part fills
			// the name extra and the address fills the email extra; otherwise the whole text
			// becomes the name.
			InternetAddress ia = new InternetAddress(fullname);
			intent.putExtra(android.provider.Contacts.People.NAME, ia.getPersonal());
			intent.putExtra(android.provider.Contacts.Intents.Insert.EMAIL, ia.getAddress());
		} catch (AddressException e) {
			intent.putExtra(android.provider.Contacts.People.NAME, fullname);
		}

		context.startActivity(intent);
	}

	public static void showOrCreateFromAddress(Context context, String fullname) {
		try {
			InternetAddress ia = new InternetAddress(fullname);
			showOrCreateContact(context, ia.getAddress(), ia.getPersonal());
		} catch (AddressException e) {
			// When the text doesn't parse, a null address is passed and then replaced by an empty
			// string, so the whole text is offered only as a name.
			showOrCreateContact(context, null, fullname);
		}
	}

	public static void showOrCreateContact(Context context, String address, String fullname) {
		if (address == null)
			address = "";
		Uri uri = Uri.fromParts("mailto", address, null);
		Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", uri);
		intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
		intent.putExtra(android.provider.Contacts.People.NAME, fullname);

		// If no activity handles the show-or-create action, the user sees a toast instead of an
		// ActivityNotFoundException.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toaster.showToast(Strings.activityNotFound());
		}
	}

	/**
	 * Both loaders are asked for 60 by 60. From SDK 5 photoId selects the data row that holds the
	 * photo; below SDK 5 contactId selects the legacy person.
	 */
	public static Bitmap loadPhoto(long contactId, long photoId) {
		if (MailUtils.androidSdkVersion() >= 5) {
			return PhotoDataLoader.loadPhotoFromData(60, 60, contactId, photoId);
		} else {
			return PhotoLoader.loadPhoto(60, 60, contactId);
		}
	}

	public static boolean isKnownAddress(String address) {
		// A null or empty address returns false without querying the provider.
		if (CollectionUtils.isNullOrEmpty(address))
			return false;

		ContactSource source = getSource();
		return source.isKnown(address);
	}

	private static ContactSource getSource() {
		if (MailUtils.androidSdkVersion() >= 5) {
			return ServiceLocator.get(ModernContactSource.class);
		} else {
			return ServiceLocator.get(LegacyContactSource.class);
		}
	}
}
