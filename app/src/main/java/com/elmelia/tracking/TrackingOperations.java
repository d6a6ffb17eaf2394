package com.elmelia.tracking;

import com.jalnetor.commons.WeakKeyMap;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.AccountUtils;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.offline2.MessageRow2;
import com.elmelia.models.MessageDetails;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.sync.MessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Flags.Flag;

/**
 * Row tracking: the seen/flagged/answered state of each message handed out, held on the very
 * key object (uid string, message row) that carries it, so a copy made with new String(...)
 * has its own tracking and tracking goes when its key goes. Beside it the lazy counters of each
 * account's folder and of the combined inbox, which change with the messages. Callers change the
 * store and the tracking together under FolderCounters.lock.
 */
public class TrackingOperations {
	private static final Map<Object, CachedMessage> trackings = new WeakKeyMap<Object, CachedMessage>();
	private static final Map<String, FolderCounters> counters = new HashMap<String, FolderCounters>();
	private static FolderCounters combined;

	public static void assertLockHeld() {
		if (!Thread.holdsLock(FolderCounters.lock))
			throw new IllegalStateException("FolderCounters.lock is not held");
	}

	// --- tracking of single messages

	public static CachedMessage getTracking(Object key) {
		return key == null ? null : trackings.get(key);
	}

	public static void setTracking(Object key, CachedMessage tracking) {
		if (key == null || tracking == null)
			return;
		trace("setTracking %s -> %s", key, tracking.getId());
		trackings.put(key, tracking);
	}

	public static void setTracking(Object key, OfflineMailboxMessage message) {
		setTracking(key, new CachedMessage(message));
	}

	public static void put(Object key, CachedMessage tracking) {
		setTracking(key, tracking);
	}

	public static void putTracking(Object key, CachedMessage tracking) {
		setTracking(key, tracking);
	}

	public static void setCachedTracking(Object key, CachedMessage tracking) {
		setTracking(key, tracking);
	}

	public static void attachTracking(Object key, CachedMessage tracking) {
		setTracking(key, tracking);
	}

	public static void track(Object key, CachedMessage tracking) {
		setTracking(key, tracking);
	}

	public static void track(Object key, OfflineMailboxMessage message) {
		setTracking(key, message);
	}

	public static void trackMessage(Object key, OfflineMailboxMessage message) {
		setTracking(key, message);
	}

	public static CachedMessage createTracking(MessageDetails details) {
		return new CachedMessage(details);
	}

	/**
	 * The uid's tracking is dropped, so that nothing follows it while it is open for the reason
	 * given.
	 */
	public static void setNoTracking(Object key, String reason) {
		trace("setNoTracking %s (%s)", key, reason);
		trackings.remove(key);
	}

	/**
	 * The source's tracking is set on the target too.
	 */
	public static void copyTracking(Object target, Object source) {
		setTracking(target, getTracking(source));
	}

	/**
	 * Pairwise copyTracking: each target gets the tracking of the source at its position.
	 */
	public static void copyTrackings(Object targets, Object sources) {
		List<?> to = asList(targets);
		List<?> from = asList(sources);
		for (int i = 0; i < to.size() && i < from.size(); i++) {
			copyTracking(to.get(i), from.get(i));
		}
	}

	/**
	 * Rows read for a page: each gets its tracking from its flags.
	 */
	public static void trackSeenFlags(List<MessageInfo> rows) {
		for (MessageInfo row : rows) {
			setTracking(row, new CachedMessage(row.uid, -1, row.flags.contains(Flag.SEEN),
					row.flags.contains(Flag.FLAGGED), row.flags.contains(Flag.ANSWERED)));
		}
	}

	/**
	 * Rows read from the store (MessageState, OfflineMailboxMessage, or the 001 rows
	 * offline2.MessageInfo and MessageRow2): each gets its tracking from its own flags.
	 */
	public static void trackNewMessages(List<?> rows) {
		for (Object row : rows) {
			setTracking(row, trackingOf(row));
		}
	}

	private static CachedMessage trackingOf(Object row) {
		if (row instanceof MessageState)
			return new CachedMessage((MessageState) row);
		if (row instanceof com.elmelia.offline2.MessageInfo)
			return new CachedMessage((com.elmelia.offline2.MessageInfo) row);
		if (row instanceof OfflineMailboxMessage)
			return new CachedMessage((OfflineMailboxMessage) row);
		return new CachedMessage((MessageRow2) row);
	}

	/**
	 * Tracked copies of the uids take the flag change.
	 */
	public static void setFlagForTracked(String[] uids, Flag flag, boolean set) {
		for (String uid : uids) {
			CachedMessage m = getTracking(uid);
			if (m != null)
				m.onFlagChanged(m.getId(), flag, set);
		}
	}

	/**
	 * The message's tracking takes the flag, and a seen change moves the folder's unread count.
	 * Returns the id of the tracked message, null when it is not tracked.
	 */
	public static String setFlagAndGetId(String email, String folder, Object message, Flag flag, boolean set) {
		CachedMessage m = getTracking(message);
		if (m == null) {
			if (flag == Flag.SEEN)
				resetUnread(email, folder);
			return null;
		}
		if (flag == Flag.SEEN && m.isSeen() != set) {
			adjust(email, folder, 0, set ? -1 : 1);
		}
		m.onFlagChanged(m.getId(), flag, set);
		return m.getId();
	}

	// --- counters

	public static FolderCounters getCounters(String email, String folder) {
		String key = email + "\n" + folder;
		FolderCounters c = counters.get(key);
		if (c == null) {
			c = new FolderCounters(email, folder);
			counters.put(key, c);
		}
		return c;
	}

	private static FolderCounters getCombined() {
		if (combined == null)
			combined = new FolderCounters(AccountUtils.getAccountEmails());
		return combined;
	}

	public static int count(String email, String folder) {
		return getCounters(email, folder).getCount();
	}

	public static int countCombined() {
		return getCombined().getCount();
	}

	public static CountQuery getFolderTracker(String email, String folder) {
		return ServiceLocator.get(VirtualFolderParamsCache.class).get(email, folder);
	}

	private static void adjust(String email, String folder, int total, int unread) {
		getCounters(email, folder).adjust(total, unread);
		resetCombined();
	}

	private static void resetUnread(String email, String folder) {
		getCounters(email, folder).resetUnread();
		resetCombined();
	}

	private static void resetCombined() {
		// the account list of the combined inbox is read again on its next count
		combined = null;
	}

	public static void resetFolderCounter(String email, String folder) {
		resetAllCounters(email, folder);
	}

	public static void clearCounters(String email, String folder) {
		resetAllCounters(email, folder);
	}

	public static void resetAllCounters(String email, String folder) {
		getCounters(email, folder).resetAll();
		resetCombined();
	}

	/**
	 * Every counter loads again when next read.
	 */
	public static void reset() {
		for (FolderCounters c : counters.values()) {
			c.resetAll();
		}
		resetCombined();
	}

	/**
	 * One message left the folder: its total drops; whether it was unread is not known here, so
	 * the unread count loads again.
	 */
	public static void decrementFolderCounter(String email, String folder) {
		FolderCounters c = getCounters(email, folder);
		c.adjustCount(-1);
		c.resetUnread();
		resetCombined();
	}

	/**
	 * The uids came into the folder.
	 */
	public static void addTracking(String email, String folder, List<String> uids) {
		changeCount(email, folder, uids, 1);
	}

	/**
	 * The uids left the folder.
	 */
	public static void removeTracking(String email, String folder, List<String> uids) {
		changeCount(email, folder, uids, -1);
	}

	public static void moveTracking(String email, String source, String target, List<String> uids) {
		removeTracking(email, source, uids);
		addTracking(email, target, uids);
	}

	/**
	 * The total moves by the number of uids; the unread count by the unread ones when all of them
	 * are tracked, else it loads again.
	 */
	private static void changeCount(String email, String folder, List<?> keys, int sign) {
		int unread = 0;
		boolean known = true;
		for (Object key : keys) {
			CachedMessage m = getTracking(key);
			if (m == null)
				known = false;
			else if (m.isUnseen())
				unread++;
		}
		FolderCounters c = getCounters(email, folder);
		c.adjustCount(sign * keys.size());
		if (known)
			c.adjustUnread(sign * unread);
		else
			c.resetUnread();
		resetCombined();
	}

	/**
	 * New messages are shown in the folder: they are tracked and counted.
	 */
	public static void updateFromMessages(String email, String folder, List<OfflineMailboxMessage> messages) {
		for (OfflineMailboxMessage m : messages) {
			setTracking(m, m);
		}
		changeCount(email, folder, messages, 1);
	}

	/**
	 * Flags of the messages changed on the server: their tracking takes them, and the unread
	 * count loads again.
	 */
	public static void syncSeenFlags(String email, String folder, List<OfflineMailboxMessage> messages) {
		for (OfflineMailboxMessage m : messages) {
			CachedMessage t = getTracking(m);
			if (t != null) {
				t.onFlagChanged(t.getId(), Flag.SEEN, m.seen);
				t.onFlagChanged(t.getId(), Flag.FLAGGED, m.flagged2);
				t.onFlagChanged(t.getId(), Flag.ANSWERED, m.answeredFlag);
			}
		}
		resetUnread(email, folder);
	}

	/**
	 * The rows were removed from the folder.
	 */
	public static void updateUnreadTracking(String email, String folder, List<MessageInfo> removed) {
		int unread = 0;
		for (MessageInfo row : removed) {
			if (!row.flags.contains(Flag.SEEN))
				unread++;
		}
		adjust(email, folder, -removed.size(), -unread);
	}

	/**
	 * The messages (tracked by trackNewMessages) were removed from the folder.
	 */
	public static void updateMessageTracking(String email, String folder, List<MessageState> removed) {
		changeCount(email, folder, removed, -1);
	}

	// --- the same operations under the names the 001 callers (counters.UnreadTracker) use

	public static int getCombinedTotalCount() {
		return countCombined();
	}

	public static int getTotalCount(String email, String folder) {
		return count(email, folder);
	}

	public static void invalidateAll() {
		reset();
	}

	public static void invalidateFolder(String email, String folder) {
		resetAllCounters(email, folder);
	}

	public static void onFolderOptionsChanged(String email, String folder) {
		resetAllCounters(email, folder);
	}

	public static void onVirtualFolderChange(String email, String folder) {
		resetAllCounters(email, folder);
	}

	public static void onMboxImport(String email, String folder) {
		resetAllCounters(email, folder);
	}

	public static void onDispositionsAdded(String email, String folder) {
		resetAllCounters(email, folder);
	}

	/**
	 * A queued move was cancelled: the messages are back in the source folder.
	 */
	public static void onCancelMove(String email, String sourceFolder) {
		resetAllCounters(email, sourceFolder);
	}

	public static void setNoTrackingReason(Object key, String reason) {
		setNoTracking(key, reason);
	}

	public static void trackEntry(Object key, CachedMessage tracking) {
		setTracking(key, tracking);
	}

	public static void trackMessage(Object key, com.elmelia.offline2.MessageInfo message) {
		setTracking(key, new CachedMessage(message));
	}

	/**
	 * The message's key takes the tracking of the message it was made from.
	 */
	public static void trace(Object key, Object message) {
		copyTracking(key, message);
	}

	public static void copyTrackingPairs(Object targets, Object sources) {
		copyTrackings(targets, sources);
	}

	/**
	 * A row read again from the store: its key's tracking takes the row's flags.
	 */
	public static void update(Object key, CachedMessage fresh) {
		CachedMessage m = getTracking(key);
		if (m == null) {
			setTracking(key, fresh);
			return;
		}
		m.onFlagChanged(m.getId(), Flag.SEEN, fresh.isSeen());
		m.onFlagChanged(m.getId(), Flag.FLAGGED, fresh.isFlagSet(Flag.FLAGGED));
		m.onFlagChanged(m.getId(), Flag.ANSWERED, fresh.isFlagSet(Flag.ANSWERED));
	}

	public static void updateFlagsByUser(String email, String folder, Object message, Flag flag, boolean set) {
		setFlagAndGetId(email, folder, message, flag, set);
	}

	public static void onFlagsUpdatedInSent(String[] uids, Flag flag, boolean set) {
		setFlagForTracked(uids, flag, set);
	}

	public static void onDeleteByUser(String email, String folder, List<String> uids) {
		removeTracking(email, folder, uids);
	}

	public static void onMoveTo(String email, String folder, List<String> uids) {
		addTracking(email, folder, uids);
	}

	public static void onMovePop3(String email, String source, String target, List<String> uids) {
		moveTracking(email, source, target, uids);
	}

	/**
	 * Sync stored new messages in the folder: they are tracked and counted.
	 */
	public static void onAddBySync(String email, String folder, List<com.elmelia.offline2.MessageInfo> messages) {
		trackNewMessages(messages);
		changeCount(email, folder, messages, 1);
	}

	/**
	 * Sync took the server's flags into the messages: their tracking follows and the unread count
	 * loads again.
	 */
	public static void onUpdateFlagsBySync(String email, String folder, List<com.elmelia.offline2.MessageInfo> messages) {
		for (com.elmelia.offline2.MessageInfo m : messages) {
			CachedMessage t = getTracking(m);
			if (t != null) {
				t.onFlagChanged(t.getId(), Flag.SEEN, m.seen);
				t.onFlagChanged(t.getId(), Flag.FLAGGED, m.flagged);
				t.onFlagChanged(t.getId(), Flag.ANSWERED, m.answered);
			}
		}
		resetUnread(email, folder);
	}

	public static void trackSyncMessages(List<MessageRow2> rows) {
		trackNewMessages(rows);
	}

	/**
	 * Sync removed the rows (tracked by trackSyncMessages) from the folder.
	 */
	public static void onDeleteBySync(String email, String folder, List<MessageRow2> removed) {
		changeCount(email, folder, removed, -1);
	}

	private static List<?> asList(Object values) {
		if (values == null)
			return new ArrayList<Object>();
		if (values instanceof Object[])
			return Arrays.asList((Object[]) values);
		return new ArrayList<Object>((Collection<?>) values);
	}

	private static void trace(String format, Object... args) {
		if (Track.isDisabled("MemoryModel"))
			return;
		Track.me("MemoryModel", "[XTracking] %s", String.format(format, args));
	}
}
