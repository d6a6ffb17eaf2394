/*
 * Copies messages from a message index into a sync target, starting at a given position and
 * skipping ids the target already holds. Each new message is checked as a delivery status report,
 * given thread info, and passed to the target. Those not marked deleted are also collected, and
 * that list grows across calls to fetchMessages and is returned by getMessages.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.dsn.DsnParser;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailstore.MessageIndex;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.SyncTarget;
import com.elmelia.threading.ThreadAssigner;

import java.util.List;

import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class MessageSyncer {

	private MessageIndex folder;
	private List<OfflineMailboxMessage> messages;
	private SyncTarget messageCache;
	private String folderName;

	public MessageSyncer(SyncTarget messageCache, MessageIndex folder) throws MessagingException {
		messages = CollectionUtils.newList();
		this.messageCache = messageCache;
		this.folder = folder;

		folderName = this.messageCache.getName();
	}

	public void fetchMessages(int startAtIndex, int maxCount) throws MessagingException, ObjectIsGoneException {
		Track.it("[mail syncrhonizer] bottom: startAtIndex = " + startAtIndex + ", maxCount = " + maxCount, "Sync");

		if (startAtIndex < 0) {
			throw new InvalidArgumentException("startAtIndex", startAtIndex);
		}

		int count = folder.getCount();

		if (count == -1) {
			throw new FolderClosedException(null);
		}

		int loadCount = count - startAtIndex;

		int loaded = 0;

		// At most maxCount + 26 positions are scanned, and the loop stops sooner once maxCount
		// messages have been loaded. For example, start 10, count 100 and maxCount 20 scan
		// positions 10..55 at most and stop after the 20th load. A start beyond count scans
		// nothing.
		for (int i = 0; i < loadCount && i <= maxCount + 25; i++) {
			try {
				String uid = folder.getText(startAtIndex + i);

				// An id for which the target's hasFolder returns true is skipped without loading
				// the message, and it does not count toward loaded.
				if (messageCache.hasFolder(uid)) {
					continue;
				}

				Message message = folder.getMessage(startAtIndex + i);

				String parentKey = null;
				try {
					// A parse failure is logged and treated as no report, so one bad message does
					// not stop the batch.
					parentKey = DsnParser.parseDsnReport(folderName, message);
				} catch (Exception ex) {
					Track.it(ex);
				}

				OfflineMailboxMessage offlineMailboxMessage = OfflineMailboxMessage.load(folderName, message, uid, -1);

				// A non-empty parentKey is stored on the message, which is then marked deleted. It
				// still goes to the target but stays out of the collected list.
				if (!CollectionUtils.isNullOrEmpty(parentKey)) {
					offlineMailboxMessage.parentKey = parentKey;
					offlineMailboxMessage.deleted = true;
				}

				ThreadAssigner.applyThreading(folderName, offlineMailboxMessage);

				messageCache.syncFolders(offlineMailboxMessage);

				if (!offlineMailboxMessage.deleted) {
					messages.add(offlineMailboxMessage);
				}
				// Counts every message passed to the target, deleted reports included.
				loaded += 1;

				if (loaded == maxCount) {
					break;
				}
			} catch (MessageRemovedException e) {
				// A message removed during the read is skipped and does not count toward loaded.
				continue;
			}
		}
	}

	public List<OfflineMailboxMessage> getMessages() {
		return messages;
	}
}
