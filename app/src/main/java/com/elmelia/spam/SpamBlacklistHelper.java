/*
 * Static entry points for changing blacklist entries: adding and updating run as tasks inside a
 * storage transaction, and removal deletes directly. Each of the three then fires
 * SpamDoneListener.onDone. normalizeAddress produces the email key that entries are stored and
 * looked up by.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountUtils;
import com.elmelia.codecs.CommonHelper;

import javax.mail.internet.AddressException;

public class SpamBlacklistHelper {
	public static void updateEntry(SpamBlacklistEntry entry, String newAddress) {
		SpamBlacklistStorage s = getStorage();

		s.runInTransaction(new UpdateEntryTask(s, entry, newAddress));

		fireChanged();
	}

	public static void addEntry(int type, String address) {
		SpamBlacklistStorage s = getStorage();
		s.runInTransaction(new AddEntryTask(address, s, type));

		fireChanged();
	}

	public static void removeEntry(SpamBlacklistEntry entry) {
		SpamBlacklistStorage s = getStorage();
		s.delete(entry);

		fireChanged();
	}

	/**
	 * Maps a tab index to an entry type, 0 to spam and 1 to ham; any other index throws.
	 */
	public static int typeFromIndex(int index) {
		int r;

		if (index == 0) {
			r = SpamBlacklistEntry.TYPE_SPAM;
		} else if (index == 1) {
			r = SpamBlacklistEntry.TYPE_HAM;
		} else {
			throw new RuntimeException("Unexpected: " + index);
		}

		return r;
	}

	private static void fireChanged() {
		CommonHelper.getServiceLocator().fire(SpamDoneListener.class).onDone();
	}

	private static SpamBlacklistStorage getStorage() {
		return ServiceLocator.get(SpamBlacklistStorage.class);
	}

	public static String normalizeAddress(String string) {
		try {
			string = AccountUtils.parseEmail(string);
		} catch (AddressException e) {
			// ignore
		}

		if (!CollectionUtils.isEmpty(string))
			string = string.replace('*', '%');

		string = StringUtils.toLowerCase(string);

		return string;
	}
}
