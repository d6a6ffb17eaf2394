/*
 * Computes what differs between a local message list (left or messages) and a server list (right
 * or serverMessages), returning a SyncChanges2 with added, removed and changed entries. The diff
 * variants index both lists by uid and use MessageInfo.equals to find changed entries.
 * diffWithLimits also compares numeric uids parsed by MessageUid. planSync and planPartialSync
 * instead consult a uid index, the offline store and sent dates to decide what to fetch. The
 * remaining methods log or report a result.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.lastOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Extractors;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.second.MessageUid;
import com.elmelia.second.UidIndex;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

public class SyncDiff {

	/**
	 * Left-only items are held back and move to removed only when a later shared uid follows them;
	 * right-only items move to added the same way. Example: left [a, b, c] and right [x, b, y]
	 * give removed [a], added [x] and commonKeys [b]; c and y, which come after the last shared
	 * uid, are reported nowhere.
	 */
	public static SyncChanges2<MessageInfo> diffByUid(List<MessageInfo> left, List<MessageInfo> right) {
		SyncChanges2<MessageInfo> changes = new SyncChanges2<MessageInfo>();

		changes.leftByKey = indexByUid(left);
		changes.rightByKey = indexByUid(right);

		ArrayList<MessageInfo> pending = new ArrayList<MessageInfo>();
		for (MessageInfo mi : left) {
			if (changes.rightByKey.containsKey(mi.uid)) {
				if (pending.size() != 0) {
					changes.removed.addAll(pending);
					pending.clear();
				}

				changes.commonKeys.add(mi.uid);
			} else {
				pending.add(mi);
			}

		}

		// The new buffer discards trailing left-only items instead of carrying them into the right
		// pass.
		pending = new ArrayList<MessageInfo>();
		for (MessageInfo mi : right) {
			if (changes.leftByKey.containsKey(mi.uid)) {
				if (pending.size() != 0) {
					changes.added.addAll(pending);
					pending.clear();
				}

			} else {
				pending.add(mi);
			}

		}

		// Shared uids land in changed only when their flag sets differ, since MessageInfo.equals
		// compares nothing else.
		for (String key : changes.commonKeys) {
			MessageInfo a = changes.leftByKey.get(key);
			MessageInfo b = changes.rightByKey.get(key);
			if (!a.equals(b)) {
				changes.changed.add(key);
			}
		}

		return changes;
	}

	/**
	 * Plain set difference by uid: every left-only item is removed and every right-only one is
	 * added, wherever it sits in the list.
	 */
	public static SyncChanges2<MessageInfo> diffSimple(List<MessageInfo> left, List<MessageInfo> right) {
		SyncChanges2<MessageInfo> changes = new SyncChanges2<MessageInfo>();

		changes.leftByKey = indexByUid(left);
		changes.rightByKey = indexByUid(right);

		for (MessageInfo mi : left) {
			if (!changes.rightByKey.containsKey(mi.uid)) {
				changes.removed.add(mi);
			} else {
				changes.commonKeys.add(mi.uid);
			}
		}

		for (MessageInfo mi : right) {
			if (!changes.leftByKey.containsKey(mi.uid)) {
				changes.added.add(mi);
			}
		}

		for (String key : changes.commonKeys) {
			MessageInfo a = changes.leftByKey.get(key);
			MessageInfo b = changes.rightByKey.get(key);
			if (!a.equals(b)) {
				changes.changed.add(key);
			}
		}

		return changes;
	}

	/**
	 * An empty right list makes removed the left list itself; an empty left list adds only the
	 * first minOnPartialSync server items. Otherwise a left-only item is removed when right has
	 * fewer than minMessages items, or when its parsed uid exceeds that of right's last item. A
	 * right-only item is added only when its parsed uid exceeds that of left's last item. Example:
	 * right has 20 items ending at uid 500 and minMessages is 10; left-only uids 510 and 400 give
	 * removed [510], and 400 is left alone.
	 */
	public static SyncChanges2<MessageInfo> diffWithLimits(List<MessageInfo> left, List<MessageInfo> right, int minMessages, int minOnPartialSync) {
		SyncChanges2<MessageInfo> changes = new SyncChanges2<MessageInfo>();

		changes.leftByKey = indexByUid(left);
		changes.rightByKey = indexByUid(right);

		if (sizeOf(right) == 0) {
			// changes.removed and left are then the same list object, so changing one changes the
			// other.
			changes.removed = left;
			return changes;
		} else if (sizeOf(left) == 0) {
			int count = Math.min(minOnPartialSync, sizeOf(right));
			for (int i = 0; i < count; i++) {
				changes.added.add(right.get(i));
			}

			return changes;
		}

		boolean messageCountBelowBorder = sizeOf(right) < minMessages;
		long lastVisibleMsgTimeRight = lastSyncTime(lastOrNull(right).uid);
		long lastVisibleMsgTimeLeft = lastSyncTime(lastOrNull(left).uid);
		for (MessageInfo mi : left) {
			if (!changes.rightByKey.containsKey(mi.uid)) {
				long uid = lastSyncTime(mi.uid);
				if (messageCountBelowBorder) {
					// condition 1 -- server has too few messages
					changes.removed.add(mi);
				} else {
					if (uid > lastVisibleMsgTimeRight) {
						// condition 2 -- message not found on server, but
						// the uid is larger than the last uid on the server.
						changes.removed.add(mi);
					}
				}
			} else {
				changes.commonKeys.add(mi.uid);
			}

		}

		for (MessageInfo mi : right) {
			if (!changes.leftByKey.containsKey(mi.uid)) {
				long uid = lastSyncTime(mi.uid);
				if (uid > lastVisibleMsgTimeLeft) {
					changes.added.add(mi);
				}
			}

		}

		for (String key : changes.commonKeys) {
			MessageInfo a = changes.leftByKey.get(key);
			MessageInfo b = changes.rightByKey.get(key);
			if (!a.equals(b)) {
				changes.changed.add(key);
			}
		}

		return changes;
	}

	/**
	 * With no local messages, added takes the first minMessages server items. Otherwise removed
	 * gets the local messages the uid index cannot find (index -1). added gets the server messages
	 * the folder does not hold yet, except those sent before maxDate, and the third such older
	 * message ends the scan. Example: server n1, o1, n2, o2, o3, n3, where each o is older than
	 * maxDate, gives added [n1, n2], and n3 is never examined. The key maps, commonKeys and
	 * changed stay empty.
	 */
	public static SyncChanges2<MessageInfo> planSync(List<MessageInfo> messages, List<MessageInfo> serverMessages, Date maxDate, UidIndex uidIndex, FolderKeys folderKeys,
			SentDateReader dateReader, int minMessages) throws MessagingException {
		SyncChanges2<MessageInfo> changes = new SyncChanges2<MessageInfo>();

		if (sizeOf(messages) == 0) {
			int count = Math.min(minMessages, sizeOf(serverMessages));
			for (int i = 0; i < count; i++) {
				changes.added.add(serverMessages.get(i));
			}
			return changes;
		}

		{
			for (MessageInfo message : messages) {
				int index = uidIndex.indexOfUid(message.uid);
				if (index == -1) {
					changes.removed.add(message);
				}
			}
		}

		int skipped = 0;

		Set<String> keys = folderKeys.getKeys(mapToList(serverMessages, Extractors.itemName));
		for (MessageInfo mi : serverMessages) {
			if (!keys.contains(mi.uid)) {
				int index = uidIndex.indexOfUid(mi.uid);
				Date sentDate = dateReader.getSentDate(index);
				// A null sentDate or a null maxDate counts as new, so the message is added.
				if (sentDate != null && maxDate != null && sentDate.before(maxDate)) {
					// stop at the third message older than maxDate
					if (++skipped == 3) {
						break;
					}
				} else {
					changes.added.add(mi);
				}
			}
		}

		return changes;
	}

	/**
	 * Same plan as planSync without the removal pass. keys are the raw uids the offline store
	 * holds for the account across the non-null item paths of the server messages, and each server
	 * message is tested against them by its folderName. removed, changed and the maps stay empty.
	 */
	public static SyncChanges2<MessageInfo> planPartialSync(String account, List<MessageInfo> messages, List<MessageInfo> serverMessages, Date maxDate, UidIndex uidIndex, SentDateReader dateReader,
			int minMessages) throws MessagingException {
		SyncChanges2<MessageInfo> changes = new SyncChanges2<MessageInfo>();

		if (sizeOf(messages) == 0) {
			int count = Math.min(minMessages, sizeOf(serverMessages));
			for (int i = 0; i < count; i++) {
				changes.added.add(serverMessages.get(i));
			}
			return changes;
		}

		int skipped = 0;

		Set<String> keys = ServiceLocator.get(OfflineMessageStore.class).selectRawUidsForEmail(account, AppHelper.removeNulls(mapToList(serverMessages, Extractors.itemPath)));
		for (MessageInfo mi : serverMessages) {
			if (!keys.contains(mi.folderName)) {
				int index = uidIndex.indexOfUid(mi.uid);
				Date sentDate = dateReader.getSentDate(index);
				if (sentDate != null && maxDate != null && sentDate.before(maxDate)) {
					// stop at the third message older than maxDate
					if (++skipped == 3) {
						break;
					}
				} else {
					changes.added.add(mi);
				}
			}
		}

		return changes;
	}

	/**
	 * Returns the uid field that MessageUid.parse extracts from the uid string; diffWithLimits
	 * compares messages by this value.
	 */
	private static long lastSyncTime(String uid) {
		MessageUid p = MessageUid.parse(uid);
		return p.uid;
	}

	/**
	 * A repeated uid keeps the last message in list order.
	 */
	private static HashMap<String, MessageInfo> indexByUid(List<MessageInfo> messages) {
		HashMap<String, MessageInfo> map = new HashMap<String, MessageInfo>();
		putAllByUid(map, messages);
		return map;
	}

	public static void logChanges(SyncChanges2<MessageInfo> changes) {
		logChangesTo(changes, "Sync");
	}

	/**
	 * Reports only the counts of removed and added items, each only when non-zero; changed is not
	 * reported.
	 */
	public static void reportChanges(SyncChanges2<MessageInfo> changes, ProgressReporter progress) {
		if (changes.removed.size() != 0) {
			progress.logMessage(Strings.removedMessagesLabel() + " " + changes.removed.size());
		}
		if (changes.added.size() != 0) {
			progress.logMessage(Strings.addedMessagesLabel() + " " + changes.added.size());
		}
	}

	/**
	 * Does nothing when the section is disabled. Every changed key comes from commonKeys, so for
	 * results from the diff methods both map lookups find an entry.
	 */
	public static void logChangesTo(SyncChanges2<MessageInfo> changes, String section) {
		if (Track.isDisabled(section)) {
			return;
		}

		Track.it("------------- Added on server", section);
		for (MessageInfo mi : changes.added) {
			Track.it("  " + mi.uid, section);
		}

		Track.it("------------- Removed on server", section);
		for (MessageInfo mi : changes.removed) {
			Track.it("  " + mi.uid, section);
		}

		Track.it("------------- Changed", section);
		for (String key : changes.changed) {
			MessageInfo left = changes.leftByKey.get(key);
			MessageInfo right = changes.rightByKey.get(key);
			Track.it("  " + key, section);
			Track.it("  left: " + MessageFlags.flagSetToString(left.flags), section);
			Track.it("  right: " + MessageFlags.flagSetToString(right.flags), section);
		}

		Track.it("------------- ", section);
	}

	private static void putAllByUid(HashMap<String, MessageInfo> map, List<MessageInfo> messages) {
		for (MessageInfo mi : messages) {
			map.put(mi.uid, mi);
		}
	}

	public static void logUids(MessageInfo[] msgs) {
		for (MessageInfo msg : msgs) {
			Track.me("Sync", "  %s", msg.uid);
		}
	}

}
