/*
 * Builds an IndexEntry for a message. The body and part ids come from MessageData; the subject and
 * addresses come from the offline message store. It returns null when the store has no message for
 * the uid.
 */
package com.elmelia.search2;

import com.google.inject.Inject;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.partial.MessageData;

public class SearchEntryBuilder {
	private OfflineMessageStore cache;

	@Inject
	public SearchEntryBuilder(OfflineMessageStore cache) {
		this.cache = cache;
	}

	public IndexEntry buildEntry(MessageData messageData) {
		// The HTML body is preferred and plain text is the fallback, the same order
		// MailSearch.buildSearchKey uses.
		String body = messageData.getHtml();
		if (body == null) {
			body = messageData.getText();
		}

		// The cast requires any non-null result from the store to be an OfflineMailboxMessage; any
		// other type throws ClassCastException.
		OfflineMailboxMessage offlineMessage = (OfflineMailboxMessage) cache.findByIdString(messageData.uid);
		if (offlineMessage == null) {
			return null;
		}

		IndexEntry entry = new IndexEntry();
		entry.email = messageData.accountId;
		entry.uid = messageData.uid;

		entry.plainContentId = messageData.text.contentId;
		entry.plainCharset = messageData.text.charset;

		entry.htmlContentId = messageData.html.contentId;
		entry.htmlCharset = messageData.html.charset;

		// A null body leaves entry.text as it is.
		if (body != null)
			entry.text = body;
		entry.subject = offlineMessage.subject;
		entry.from = offlineMessage.from;
		entry.to = offlineMessage.to;

		return entry;
	}
}
