package com.elmelia.second;

/**
 * Hears that the mailboxes were synced.
 */
public interface MailboxesSyncListener {
	void onSynced();
}
