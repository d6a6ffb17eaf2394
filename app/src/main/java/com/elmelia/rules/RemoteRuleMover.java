/*
 * Moves local MessageInfo records by queueing one move task per target path on the account's
 * ServiceFacade, not by moving them directly; the task's listener logs the account and path when
 * it notifies.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;

import java.util.List;

import javax.mail.MessagingException;

public class RemoteRuleMover extends AbstractRuleMover<MessageInfo> {
	@Override
	protected void moveMessages(final String accountName, List<MessageInfo> messages, final String targetPath) throws MessagingException {
		Track.me("Rules", "move, targetPath = %s, messages count = %s", targetPath, messages.size());

		ServiceFacade s = new ServiceFacade(accountName);

		// Only the message IDs are sent; the message records themselves are not changed here.
		Task task = CommandFactory.move(toStringArray(AppHelper.extractIds(messages)), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", targetPath);

		s.addTask(task, new BaseListener() {
			@Override
			public void onNotification(Task task) {
				AppHelper.logMessage(accountName, targetPath);
			}
		});

		// Logged right after addTask returns, whether or not the move has finished.
		Track.it("move, succeeded", "Rules");
	}

	private String[] toStringArray(List<String> list) {
		return CollectionUtils.toStringArray(list);
	}

	@Override
	protected RuleFieldProvider<MessageInfo> getAdapter() {
		return MessageAdapters.ruleMessages;
	}
}
