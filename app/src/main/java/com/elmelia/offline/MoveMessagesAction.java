/*
 * Moves or copies messages between folders by one of three paths. An offline same-account move
 * updates the local store, junk archived state, tracking and optional spam training at once. A
 * legacy-visible source, a copy or a cross-account move is persisted as a pending command for the
 * background queue, and any other online move goes straight to the server. copyMessages sends
 * mapped uids to the server and then either marks the local rows for spam training or deletes
 * them.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.ItemKey;
import com.elmelia.ParsedKeys;
import com.elmelia.helpers.AppHelper;
import com.elmelia.Task;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.second.FolderOperations;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

import javax.mail.MessagingException;

public class MoveMessagesAction extends AccountOps {
	private FolderOperations session;
	private PartialMessageDao spamDb;
	private PartialAttachmentDao spamSettings;

	public MoveMessagesAction(OfflineMailboxSession syncManager) {
		super(syncManager);
		this.session = syncManager.sessionStore;

		this.spamDb = ServiceLocator.get(PartialMessageDao.class);
		this.spamSettings = ServiceLocator.get(PartialAttachmentDao.class);
	}

	public Task moveMessages(String sourcePath, String targetPath, String[] uids, Task task) throws MessagingException {
		Task result;
		ParsedKeys keys = ItemKey.parseAll(uids);
		// From here uids holds keys.uids; the other key kinds are reached only through keys.
		uids = keys.uids;
		// A copy (isMarked) or a move to another account (parentPath) goes through the command
		// queue, whose processor copies each message across.
		boolean acrossOrCopy = task.isMarked || AppHelper.isDifferent(accountEmail, task.parentPath);
		if (isOffline() && !acrossOrCopy) {
			synchronized (FolderCounters.lock) {
				session.store(sourcePath, targetPath, keys.uids);
				// When both paths are junk folders, the target check wins and the rows are marked
				// archived.
				if (FolderNames.isJunkFolder(targetPath)) {
					updateSpamState(keys, true);
				} else if (FolderNames.isJunkFolder(sourcePath)) {
					updateSpamState(keys, false);
				}
				// Tracking moves by server uids, while the local store move uses plain uids.
				TrackingOperations.moveTracking(accountEmail, sourcePath, targetPath, CollectionUtils.asList(keys.serverUids));
			}
			// isLoaded triggers spam training on this path whatever the target folder is.
			if (task.isLoaded) {
				SpamTraining.trainBatch(CollectionUtils.asList(uids), SpamVerdict.Spam, false);
			}
			invalidateCache(sourcePath);
			invalidateCache(targetPath);
			result = MailTaskFactory.move();
		} else if (isVisibleLegacy(sourcePath) || acrossOrCopy) {
			synchronized (FolderCounters.lock) {
				MoveCommandQueue queue = ServiceLocator.get(MoveCommandQueue.class);
				// The command is persisted before this returns; task.isLoaded is stored as its
				// isSpamMove flag. A copy goes through restorePending, which marks none of its rows
				// moved: they stay.
				PendingMove command = new PendingMove(accountEmail, sourcePath, targetPath, uids, task.isLoaded, task.parentPath, task.isMarked);
				if (task.isMarked) {
					queue.restorePending(command);
				} else {
					queue.enqueue(command);
					// Only a plain move adds tracking for the source folder.
					TrackingOperations.addTracking(accountEmail, sourcePath, CollectionUtils.asList(uids));
				}
			}
			invalidateCache(sourcePath);
			result = MailTaskFactory.move();
		} else {
			// Online, non-legacy folders go straight to the server; the source's open list then
			// reads the folder again, as after the other moves.
			result = getServer().moveMessages(sourcePath, targetPath, uids, task);
			invalidateCache(sourcePath);
		}
		return result;
	}

	/**
	 * A junk move sets the archived flag on the partial-attachment rows whose ids are found from
	 * the uids: true into junk, false out of it.
	 */
	private void updateSpamState(ParsedKeys keys, boolean spam) {
		List<String> spamIds = spamDb.findIdsByUids(CollectionUtils.asList(keys.uids));
		spamSettings.setArchived(spamIds, spam);
	}

	public Task copyMessages(String sourcePath, String targetPath, String[] uids, Task task) throws MessagingException {
		// lookupAll maps the given uids for the server call and the delete; the flag updates and
		// training use the unmapped uids.
		String[] uids2 = lookupAll(uids);

		Task result2 = getServer().moveMessages(sourcePath, targetPath, uids2, task);
		// The training branch keeps the local rows, flags them moved and pending training, and
		// trains them as spam with the true argument; otherwise the rows are deleted by their
		// mapped raw uids.
		if (task.isLoaded && SpamTraining.isEnabled()) {
			serviceSettings.setMoved(uids, true);
			serviceSettings.setPendingSpamTraining(uids, true);
			SpamTraining.trainBatch(CollectionUtils.asList(uids), SpamVerdict.Spam, true);
		} else {
			serviceSettings.deleteMessagesByRawUid(accountEmail, uids2);
		}
		return result2;
	}
}
