/*
 * Records a user's spam or ham verdict for local messages in a folder: it updates the verdicts on
 * each matching record, feeds the classifier and, for ham, the sender classifier, saves the
 * records, updates caches and refreshes the folder display.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.Extractors;
import com.elmelia.PrefixedUid;
import com.elmelia.Task;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.spam.SenderClassifier;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;

import java.util.Collection;
import java.util.List;

public class OfflineSpamHandler extends OfflineSessionHandler {
	public OfflineSpamHandler(OfflineSession session) {
		super(session);
	}

	public Task updateSpamStatus(Task task) {
		String[] fileNames = PrefixedUid.parseAll(task.labels).localUids;
		String folderPath = task.tag;
		SpamVerdict status = task.spamResult;

		SenderClassifier senderClassifier = ServiceLocator.get(SenderClassifier.class);

		List<MessageInfo> candidates = mailboxService.findForSpamUpdate(CommonHelpers.asListOrEmpty(fileNames), status);
		// With no matching records, the request is answered at once and nothing is changed.
		if (candidates.size() == 0) {
			return MailRequests.copyRequest(task);
		}

		for (MessageInfo info : candidates) {
			info.spamRuleOutcome = status;
			// spamPrevious is computed after spamRuleOutcome is set, so it is taken from a record
			// already carrying the new verdict.
			info.spamPrevious = SpamClassifier.aggregateClassification(info);

			if (task.spamResult == SpamVerdict.Ham) {
				senderClassifier.classify(info.fromAddresses);
			}
		}

		List<String> messageIds = CommonHelpers.mapToList((Collection) candidates, Extractors.idText);
		SpamClassifier.classifyAll(messageIds, task.spamResult);

		mailboxService.updateSpamForAll(candidates);

		applyCacheUpdates(folderPath, messageIds, TextSource.Actual, status);

		notifyDisplay(folderPath);

		return MailRequests.copyRequest(task);
	}
}
