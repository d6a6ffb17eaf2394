/*
 * Registers a content observer on the contacts provider so that any change there clears the shared
 * ContactCache.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.parsing.MailUtils;

public class ContactsObserverRegistrar {

	private ContentResolver resolver;
	private ContactCache cache;

	@Inject
	public ContactsObserverRegistrar(ContentResolver resolver, ContactCache cache) {
		this.resolver = resolver;
		this.cache = cache;
	}

	public void register() {
		Uri uri;
		if (MailUtils.androidSdkVersion() >= 5) {
			uri = Uri.parse("content://com.android.contacts/contacts");
		} else {
			uri = Uri.parse("content://contacts");
		}
		// new Handler() binds to the calling thread's Looper, so register must run on a thread
		// that has one. Each call adds another observer.
		Handler h = new Handler();
		ContactChangeObserver contactsObserver = new ContactChangeObserver(this, h);

		try {
			resolver.registerContentObserver(uri, true, contactsObserver);
		} catch (NullPointerException e) {
			Track.it(e);
		}
	}

	final void invalidate() {
		cache.clear();
	}
}
