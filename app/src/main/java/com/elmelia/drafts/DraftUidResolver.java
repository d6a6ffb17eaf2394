/*
 * Supplies a drafts message's UID string through MessageUid.formatUid, the same format DraftsSync
 * stores as remoteUid, so both sides of its diff compare alike.
 */
package com.elmelia.drafts;

import com.elmelia.second.MessageUid;
import com.elmelia.sync.UidResolver;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

class DraftUidResolver extends UidResolver {
	private final DraftsSync owner;

	DraftUidResolver(DraftsSync owner_) {
		owner = owner_;
	}

	@Override
	public String getUid(Folder folder, Message message) throws MessageRemovedException, MessagingException {
		return MessageUid.formatUid(folder, message);
	}
}
