/*
 * Carries out moves and copies of messages for the offline layer. When neither
 * task.matchesFolder() nor isMarked is true, moveMessages applies the move to the local store at
 * once in offline mode, queues it as a PendingMove for allowed folders, or hands it to the session
 * otherwise. When either is true, the move is always queued, and marked ones are restored instead
 * of marked as moved. copyMessages passes the copy to the session and then either schedules spam
 * training or refreshes sender and index data.
 */
package com.elmelia.offline;

import com.jalnetor.cache.PeopleCache;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.Extractors;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.Task;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.checks.FolderNames;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.second.FolderManager;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;

import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;

public class OfflineMessageOps extends OfflineSessionHandler {
	private FolderManager messages;
	private PartialMessageStore uidStore;
	private PartialAttachmentStore flagStore;
	private IndexCacheDeleter spamStore;

	public OfflineMessageOps(OfflineSession session) {
		super(session);

		messages = session.hierarchy;
		uidStore = ServiceLocator.get(PartialMessageStore.class);
		flagStore = ServiceLocator.get(PartialAttachmentStore.class);
		spamStore = ServiceLocator.get(IndexCacheDeleter.class);
	}

	public Task moveMessages(String folder, String targetFolder,
			String[] fileNames, Task task) throws MessagingException {
		ParsedUids parsed = PrefixedUid.parseAll(fileNames);

		String[] uidNames = parsed.localUids;

		// For loaded tasks, the decoded titles of the messages are passed to
		// PeopleCache.onMoveToSpam before any move happens.
		if (task.isLoaded) {
			List<String> folders = CommonHelpers.mapToList(
					(Collection) mailboxService.findMessages(CommonHelpers.asListOrEmpty(uidNames)),
					Extractors.decodedTitle);
			PeopleCache.getInstance().onMoveToSpam(folders);
		}

		if (!task.matchesFolder() && !task.isMarked) {
			if (isOfflineMode()) {
				synchronized (FolderCounter.LOCK) {
					messages.addMessagesToLabel(folder, targetFolder,
							parsed.localUids);

					// Moving into the outbox sets the archived mark to true on the valid uids, and
					// moving out of it sets it to false; other moves leave that mark alone.
					if (FolderNames.isOutboxFolder(targetFolder)) {
						updateUids(parsed, true);
					} else if (FolderNames.isOutboxFolder(folder)) {
						updateUids(parsed, false);
					}

					// Leaving the account's spam folder marks every moved message as ham in the
					// store and the classifier; uids must be decimal integers here, or parseInt
					// throws NumberFormatException.
					if (FolderNames.isAccountSpamFolder(account, folder)) {
						List<MessageInfo> list = CommonHelpers.newArrayList();
						for (String s : uidNames) {
							MessageInfo i = new MessageInfo();
							i.id = Integer.parseInt(s);
							i.spamRuleOutcome = SpamVerdict.Ham;
							i.spamPrevious = SpamVerdict.Ham;
							list.add(i);
						}

						mailboxService.updateSpamForAll(list);
						SpamClassifier.classifyAll(CommonHelpers.asListOrEmpty(uidNames), SpamVerdict.Ham);
					}

					TrackingOperations.onMovePop3(account, folder, targetFolder,
							parsed.pop3Uids);
				}
				// Spam training is queued outside the counter lock.
				if (task.isLoaded) {
					SpamClassifier.enqueueSpamTraining(CommonHelpers.asListOrEmpty(uidNames), SpamVerdict.Spam, false);
				}
				notifyDisplay(folder);
				notifyDisplay(targetFolder);

				return MailRequests.moveRequest();
			} else if (isFolderAllowed(folder)) {
				synchronized (FolderCounter.LOCK) {
					// task.isLoaded fills isSpam, task.parentPath fills targetEmail and
					// task.isMarked fills isCopyOnly.
					ServiceLocator.get(MoveCommandQueue.class).enqueue(new PendingMove(account, folder,
							targetFolder, uidNames, task.isLoaded,
							task.parentPath, task.isMarked));
					TrackingOperations.onDeleteByUser(account, folder,
							CommonHelpers.asListOrEmpty(uidNames));
				}

				// Only the source folder display is refreshed on this path.
				notifyDisplay(folder);

				return MailRequests.moveRequest();
			} else {
				return getSession().moveMessages(folder, targetFolder, uidNames, task);
			}
		} else {
			PendingMove command = new PendingMove(account, folder,
					targetFolder, uidNames, task.isLoaded, task.parentPath,
					task.isMarked);

			// The counter lock and delete tracking apply only to allowed folders; other folders
			// are queued without them.
			if (isFolderAllowed(folder)) {
				synchronized (FolderCounter.LOCK) {
					applyCommand(command, task.isMarked);
					TrackingOperations.onDeleteByUser(account, folder,
							CommonHelpers.asListOrEmpty(uidNames));
				}
			} else {
				applyCommand(command, task.isMarked);
			}

			notifyDisplay(folder);

			return MailRequests.moveRequest();
		}
	}

	private void applyCommand(PendingMove command, boolean restore) {
		// Marked commands are restored, which saves them without marking their uids as moved;
		// others are enqueued and marked.
		if (restore) {
			ServiceLocator.get(MoveCommandQueue.class).restorePending(command);
		} else {
			ServiceLocator.get(MoveCommandQueue.class).enqueue(command);
		}
	}

	public Task copyMessages(String folder, String targetFolder,
			String[] fileNames, Task task) throws MessagingException {
		String[] resolved = resolveFolderNames(fileNames);
		Task result = getSession().moveMessages(folder, targetFolder, resolved, task);

		// With a loaded task and the classifier on, the original names are marked as moved and
		// pending training; otherwise senders are added from the resolved names, the index and
		// cache for the originals are dropped, and both folders are refreshed.
		if (task.isLoaded && SpamClassifier.isEnabled()) {
			mailboxService.setMoved(fileNames, true);
			mailboxService.setPendingSpamTraining(fileNames, true);
			SpamClassifier.enqueueSpamTraining(CommonHelpers.asListOrEmpty(fileNames), SpamVerdict.Spam, true);
		} else {
			mailboxService.addSenders(account, resolved);
			spamStore.deleteIndexAndCache(fileNames);
			notifyDisplay(folder);
			notifyDisplay(targetFolder);
		}
		return result;
	}

	private void updateUids(ParsedUids parsed, boolean outbox) {
		// Only uids the uid store reports as valid have their archived mark changed.
		List<String> uids = uidStore.findValidUids(CommonHelpers
				.asListOrEmpty(parsed.localUids));
		flagStore.setArchived(uids, outbox);
	}
}
