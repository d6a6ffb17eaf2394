package com.elmelia.drafts;

import com.elmelia.second.UidResolver;
import com.elmelia.sync.UidSource;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

/**
 * Supplies server UIDs in the same string form that DraftsSync stores as remoteUid, so both sides
 * of the diff compare equal.
 */
class DraftUidResolver extends UidSource {
	private final DraftsSync owner;

	DraftUidResolver(DraftsSync owner_) {
		owner = owner_;
	}

	@Override
	public String getUid(Folder folder, Message message) throws MessageRemovedException, MessagingException {
		return UidResolver.resolve(folder, message);
	}
}
