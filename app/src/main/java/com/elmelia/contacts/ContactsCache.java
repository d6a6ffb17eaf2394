/*
 * Lazily loads the contact list from the source that fits the SDK level. It keeps that list, an
 * index of it and the email address list until they are cleared. Every public read is
 * synchronized, and the first read after a clear reloads from the store. Clearing happens through
 * clear(), which ContactsObserver calls on provider changes, or through the listener registered
 * for changeSubscription. Without contacts permission, empty lists are cached instead.
 */
package com.elmelia.contacts;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.ClickListener;
import com.elmelia.Extractors;
import com.elmelia.PermissionHelper;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

import java.util.List;
import java.util.Map;

public class ContactsCache implements ContactsLookup {
	private List<Contact> contacts;
	private List<String> emailAddresses;
	private Map<String, Contact> contactsByEmail;

	private ContactsSource source;

	private EventBus2 changeSubscription = CommonHelpers.newEventBus();

	@Inject
	public ContactsCache() {
		if (AppHelper.getSdkVersion() >= 5) {
            source = ServiceLocator.get(ModernContactsSource.class);
		} else {
			source = ServiceLocator.get(LegacyContactsSource.class);
		}
		
		subscribe();
	}
	
	private void assignIds(List<Contact> contacts) {
		for (Contact c : contacts) {
			c.localId = Ids.next();
		}
	}

	/**
	 * Matches only entries with isGroup set, comparing names without regard to case; the first
	 * match wins, else null. It calls getContacts, so the list is loaded if needed.
	 */
	private Contact findByName(String name) {
		for (Contact c : getContacts()) {
			if (c.isGroup && StringUtils.equalsIgnoreCase(name, c.name)) {
				return c;
			}
		}
		return null;
	}


    private void subscribe() {
        CommonHelpers.getServiceLocator().register(changeSubscription, new ClickListener() {
            @Override
            public void onEvent() {
                onContactsChanged();
            }
        });
    }

    private synchronized void onContactsChanged() {
        clearCache();
    }

    /**
     * Sets contacts and contactsByEmail together, so a null in either one means a load is due.
     * Fresh localId values come from Ids.next on every load, so they change after each reload.
     */
    private void loadContacts() {
		TimingCounters.timerV.start();
		try {
			if (PermissionHelper.hasContactsPermission()) {
                contacts = source.getContacts();
				assignIds(contacts);
			} else {
				contacts = CommonHelpers.newArrayList();
			}

            contactsByEmail = CommonHelpers.indexBy(contacts, Extractors.sourceNameEncoded);
		} finally {
			TimingCounters.timerV.stop();
		}
	}

    /**
     * Nulling all three fields makes the next read of each one reload it.
     */
    private void clearCache() {
		emailAddresses = null;
		contacts = null;
		contactsByEmail = null;
	}
    
	/**
	 * Returns null for null or empty input without touching the store; otherwise it loads contacts
	 * first if the index is empty.
	 */
	public synchronized Contact findContact(final String email) {
        if (CommonHelpers.isNullOrEmptyString(email)) {
			return null;
		}

        if (contactsByEmail == null) {
            loadContacts();
		}

        TimingCounters.timerU.start();
        try {
            // The input is lowercased with toLowerCase before the lookup.
            return contactsByEmail.get(CommonHelpers.toLowerCase(email));
        } finally {
            TimingCounters.timerU.stop();
		}
	}

	@Override
	public synchronized List<String> getEmailAddresses() {
		if (emailAddresses == null) {
			if (PermissionHelper.hasContactsPermission()) {
				emailAddresses = source.getEmailAddresses();
			} else {
				emailAddresses = CommonHelpers.newArrayList();
			}

		}
		return emailAddresses;
	}

	@Override
	public synchronized Contact getContact(String address) {
		// Resolves only group entries by name, through findByName.
		return findByName(address);
	}

	@Override
	public synchronized void clear() {
		clearCache();
	}

	@Override
	public synchronized List<Contact> getContacts() {
		TimingCounters.timerT.start();
		try {
			if (contacts == null) {
				loadContacts();
			}

			return contacts;
		} finally {
			TimingCounters.timerT.stop();
		}
	}
}
