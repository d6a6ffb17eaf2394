package com.elmelia.mailbox;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.filter.SearchCriteria;

public class MailboxUtils {

	/**
	 * A folder is read through a message cache (search results) only while its filter picks
	 * something: a text or a kind of message. A missing filter shows the whole folder.
	 */
	public static boolean usesMessageCache(SearchCriteria filter) {
		if (filter == null) {
			return false;
		}
		return !(StringUtils.isNullOrEmpty(filter.sender) && StringUtils.isNullOrEmpty(filter.receiver)
				&& StringUtils.isNullOrEmpty(filter.subject) && !filter.flagged && !filter.read && !filter.unread
				&& !filter.withAttachments && !filter.spam);
	}
}
