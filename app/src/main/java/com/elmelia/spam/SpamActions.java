/*
 * Static entry points for editing the sender black and white lists. Adds and edits run in a list
 * transaction. Every change then fires a ready event, so subscribers such as the sender cache can
 * drop stale entries.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.parsing.MailUtils;

import javax.mail.internet.AddressException;

public class SpamActions {
	public static void saveEntry(SpamBlacklistItem original, String newAddress) {
		SpamBlacklistDao trainer = getService();
		trainer.runInTransaction(new SaveEntryTask(trainer, original, newAddress));

		notifyChanged();
	}

	public static void addEntry(int mode, String newAddress) {
		SpamBlacklistDao trainer = getService();
		trainer.runInTransaction(new AddEntryTask(newAddress, trainer, mode));

		notifyChanged();
	}

	/**
	 * Reduces a header value to a bare address, turns each '*' into '%' and lower-cases the
	 * result. If extraction throws, the raw string is kept, and null or empty input skips the
	 * replacement.
	 */
	public static String normalizeAddress(String s) {
		try {
			s = com.elmelia.mailparse.MailUtils.extractEmailAddress(s);
		} catch (AddressException e) {
		}
		if (!CollectionUtils.isNullOrEmpty(s)) {
			s = s.replace('*', '%');
		}
		s = StringUtils.toLowerCase(s);
		return s;
	}

	public static void removeEntry(SpamBlacklistItem v) {
		getService().delete(v);
		notifyChanged();
	}

	// Tab index to list type: 1 is the black list, 2 is the white list.
	public static int toMode(int value) {
		if (value == 0) {
			return 1;
		} else if (value == 1) {
			return 2;
		} else {
			throw new RuntimeException("Unexpected: " + value);
		}
	}

	/**
	 * Fires through the common factory, the same dispatcher that SpamWordCache subscribes its
	 * clear listener to.
	 */
	private static void notifyChanged() {
		MailUtils.getCommonsFactory().fire(SpamReadyListener.class).onReady();
	}

	private static SpamBlacklistDao getService() {
		return ServiceLocator.get(SpamBlacklistDao.class);
	}

}
