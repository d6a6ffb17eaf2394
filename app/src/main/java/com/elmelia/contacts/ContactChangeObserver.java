/*
 * Content observer that answers any contacts change by asking its registrar to invalidate, which
 * empties the contact cache.
 */
package com.elmelia.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContactChangeObserver extends ContentObserver {
	final ContactsObserverRegistrar owner;

	ContactChangeObserver(ContactsObserverRegistrar owner, Handler h) {
		super(h);
		this.owner = owner;
	}

	@Override
	public void onChange(boolean selfChange) {
		owner.invalidate();
	}
}
