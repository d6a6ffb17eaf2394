/*
 * Watches the platform contacts provider and, on any change, empties ContactsCache and notifies
 * AvatarCache, so later reads reload. Nothing is watched until registerObserver is called, and
 * each call adds a new observer.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.db.AvatarCache;
import com.elmelia.helpers.AppHelper;

public class ContactsObserver {
    private ContactsCache contactsCache;
	private ContentResolver resolver;
	private AvatarCache avatarCache;

	@Inject
	public ContactsObserver(ContentResolver resolver, ContactsCache contactsCache) {
		this.resolver = resolver;
		this.contactsCache = contactsCache;

		avatarCache = AvatarCache.getInstance();
	}
	
	private void onContactsChanged() {
		Track.me("Avatar", "ContactsMonitor.onChange()");
        contactsCache.clear();
		avatarCache.onContactsChanged();
	}

	public void registerObserver() {
		Uri contractUri;
		if (AppHelper.getSdkVersion() >= 5) {
			contractUri = Uri.parse("content://com.android.contacts/contacts");
		} else {
			contractUri = Uri.parse("content://contacts");
		}
		
		// The Handler binds to the calling thread's Looper, so registerObserver must run on a
		// thread that has one; onChange is delivered there.
		Handler handler = new Handler();
		ContentObserver observer = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				onContactsChanged();
			}
		};
		
		try {
			// Passing true also reports changes to URIs beneath the contacts URI.
			resolver.registerContentObserver(contractUri, true, observer);
		} catch (NullPointerException e) {
			// log and continue if registration fails
			Track.it(e);
		}
	}
}
