/*
 * Passes a list of changed mailboxes for the session's own account to updateMailboxes, which
 * refreshes each one; events for other accounts are ignored.
 */
package com.elmelia.offline;

import com.elmelia.second.MailboxesChangedListener;

import java.util.List;

class MailboxMessagesListener implements MailboxesChangedListener {

	final OfflineMailboxSession session;

	MailboxMessagesListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onMailboxesChanged(String account, List<String> mailboxes) {
		if (session.isSameAccount(account)) {
			session.updateMailboxes(mailboxes);
		}
	}

}
