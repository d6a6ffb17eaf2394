/*
 * Reports messages as spam or ham in two stages. The mailbox model applies the verdict first. When
 * its result listener fires, a SpamReportTask scheduled through the activity trains the word list
 * from the same ids. markHam and markSpam differ only in the verdict they pass.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.Task;
import com.elmelia.models.MailboxOperations;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamWordsTrainer;

import java.util.List;

public class SpamReporter {

	private EventBus spamService;
	private MailboxOperations messagesModel;
	ActivityCallback activity;

	public SpamReporter(ActivityCallback activity, MailboxOperations messagesModel, EventBus spamService) {
		this.activity = activity;
		this.messagesModel = messagesModel;
		this.spamService = spamService;
	}

	public void markHam(String[] ids) {
		report(ids, SpamVerdict.Ham);
	}

	public void markSpam(String[] ids) {
		report(ids, SpamVerdict.Spam);
	}

	private void report(String[] ids, SpamVerdict verdict) {
		messagesModel.applySpamTraining(ids, verdict, new SpamReportCallback(this, ids, verdict));
	}

	/**
	 * Runs whatever the model's outcome was, since the result task is never examined.
	 */
	final void trainSpamWords(String[] ids, SpamVerdict verdict, Task ignored) {
		SpamWordsTrainer trainer = spamService.get(SpamWordsTrainer.class);
		List<String> uids = CollectionUtils.toList(ids);
		trainer.trainWords(uids, verdict);
	}
}
