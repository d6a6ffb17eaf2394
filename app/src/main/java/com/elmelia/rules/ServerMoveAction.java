/*
 * Applies move rules to offline mailbox messages by submitting a move task instead of moving them
 * locally. The task runs through an AccountOperation for the account uid, and a
 * MoveCompletionListener refreshes folder counts when it reports back.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;

import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;

public class ServerMoveAction extends RuleApplier<OfflineMailboxMessage> {

	private String[] toArray(List<String> values) {
		return CollectionUtils2.toStringArray((Collection) values);
	}

	@Override
	protected void moveGroup(String uid, List<OfflineMailboxMessage> messages, String targetFolderPath) throws MessagingException {
		Track.me("Rules", "move, targetPath = %s, messages count = %s",
				targetFolderPath, messages.size());
		// Messages are passed to the task as their id strings, not as message objects.
		new AccountOperation(uid)
				.execute(MailTasks.moveTo(toArray(MailUtils.toIdStrings(messages)), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", targetFolderPath),
				new MoveCompletionListener(this, uid, targetFolderPath));

		Track.it("move, succeeded", "Rules");
	}

	@Override
	protected RuleFieldAccessor<OfflineMailboxMessage> getAccessor() {
		return RuleFieldAccessors.groupAccessor;
	}

}
