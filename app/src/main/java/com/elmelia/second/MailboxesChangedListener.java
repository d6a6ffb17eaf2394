package com.elmelia.second;

import java.util.List;

/**
 * Hears that the mailboxes of an account changed.
 */
public interface MailboxesChangedListener {
	void onMailboxesChanged(String account, List<String> mailboxes);
}
