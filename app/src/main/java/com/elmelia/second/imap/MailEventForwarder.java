package com.elmelia.second.imap;

import com.elmelia.filter.SearchCriteria;
import com.elmelia.storage.FilterListener;

/**
 * Passes changed folder settings of the session's own account to onFolderSettingsChanged; other
 * accounts' changes are ignored.
 */
class MailEventForwarder implements FilterListener {
	private final ImapSession session;

	MailEventForwarder(ImapSession session) {
		this.session = session;
	}

	@Override
	public void onFilterChanged(SearchCriteria defaults) {
		if (session.belongsToAccount(defaults.email)) {
			session.onFolderSettingsChanged(defaults);
		}
	}
}
