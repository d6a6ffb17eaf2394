/*
 * Receives the key of each mailing-list row that MailingListManager saves.
 */
package com.elmelia.unsubscribe;

public interface MailingListSaver {
	void save(MailingListKey key);
}
