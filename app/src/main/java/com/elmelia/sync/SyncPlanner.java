/*
 * Plans a folder sync by comparing an old message list dm with a new list de, producing a
 * SyncDiff. The two planSync methods add unstored messages from de until three older than a cutoff
 * appear. planWithLimits bounds changes by uid timestamps, diff and diffOneWay compare uid sets,
 * and logDiff and reportCounts present the result.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.Strings;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.UidIndex;
import com.elmelia.second.MessageUid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

public class SyncPlanner {
	/**
	 * If dm is empty, the first min(limit, de size) entries of de are added, so limit 50 with 120
	 * entries gives 50. Otherwise dm is not read, nothing is removed and limit does not apply.
	 */
	public static SyncDiff<MessageInfo> planSync(String folderName, List<MessageInfo> dm, List<MessageInfo> de, Date e,
			UidIndex lineInfo, SentDateLookup sentDateLookup, int limit) throws MessagingException {
		SyncDiff<MessageInfo> r = new SyncDiff<MessageInfo>();
		if (CollectionUtils.size(dm) == 0) {
			int size = Math.min(limit, CollectionUtils.size(de));
			for (int i = 0; i < size; i++) {
				MessageInfo m = de.get(i);
				r.added.add(m);
			}
			return r;
		}

		// Entries whose rawUid is in the set the store returns for this folder are skipped.
		Set<String> existing = ServiceLocator.get(OfflineMessageStore.class).getRawUidSet(folderName,
				CollectionUtils.select(de, FieldAccessors.ContactRawUidConverter));
		int found = 0;
		for (MessageInfo i : de) {
			if (existing.contains(i.rawUid)) {
				continue;
			}

			Date sentDate = sentDateLookup.getSentDate(lineInfo.indexOfUid(i.uid));
			// A missing sent date or a missing cutoff counts as new. Older messages need not be
			// consecutive: for new, old, new, old, old, two are added and the loop ends at the
			// third old one.
			if (sentDate == null || e == null || !sentDate.before(e)) {
				r.added.add(i);
			} else {
				// Stop after a few messages older than the given date
				found++;
				if (found == 3) {
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Plans like the other planSync, but every dm entry whose uid lineInfo.indexOfUid maps to -1
	 * is removed, and existence is checked by uid through folderStore.
	 */
	public static SyncDiff<MessageInfo> planSync(List<MessageInfo> dm, List<MessageInfo> de, Date e,
			UidIndex lineInfo, FolderStore folderStore, SentDateLookup sentDateLookup, int limit)
			throws MessagingException {
		SyncDiff<MessageInfo> r = new SyncDiff<MessageInfo>();
		if (CollectionUtils.size(dm) == 0) {
			int size = Math.min(limit, CollectionUtils.size(de));
			for (int i = 0; i < size; i++) {
				MessageInfo m = de.get(i);
				r.added.add(m);
			}
			return r;
		}

		for (MessageInfo i : dm) {
			if (lineInfo.indexOfUid(i.uid) == -1) {
				r.removed.add(i);
			}
		}

		Set<String> existing = folderStore.findExisting(CollectionUtils.select(de, FieldAccessors.ContactUidConverter));
		int found = 0;
		for (MessageInfo i : de) {
			if (existing.contains(i.uid)) {
				continue;
			}

			Date sentDate = sentDateLookup.getSentDate(lineInfo.indexOfUid(i.uid));
			if (sentDate == null || e == null || !sentDate.before(e)) {
				r.added.add(i);
			} else {
				// Stop after a few messages older than the given date
				found++;
				if (found == 3) {
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Both lists are indexed before the early returns. An empty de makes removed the dm list
	 * itself, not a copy; an empty dm adds the first min(max1, de size) entries of de.
	 */
	public static SyncDiff<MessageInfo> planWithLimits(List<MessageInfo> dm, List<MessageInfo> de, int max0, int max1) {
		SyncDiff<MessageInfo> r = new SyncDiff<MessageInfo>();
		r.oldIndex = indexByUid(dm);
		r.newIndex = indexByUid(de);
		if (CollectionUtils.size(de) == 0) {
			r.removed = dm;
			return r;
		}

		if (CollectionUtils.size(dm) == 0) {
			int size = Math.min(max1, CollectionUtils.size(de));
			for (int i = 0; i < size; i++) {
				MessageInfo m = de.get(i);
				r.added.add(m);
			}
			return r;
		}

		// isLeftFull depends only on de: it is true when de holds fewer than max0 entries. Each
		// list's last entry supplies its highest timestamp.
		boolean isLeftFull = CollectionUtils.size(de) < max0;
		long rightHidhestTs = getTimestamp(CollectionUtils.last(de).uid);
		long leftHidhestTs = getTimestamp(CollectionUtils.last(dm).uid);
		// A dm entry missing from de is removed when isLeftFull holds or its timestamp exceeds
		// de's last. For example, with de at max0 entries ending at 500, a missing entry at 300 is
		// kept and one at 600 is removed.
		for (MessageInfo i : dm) {
			if (!r.newIndex.containsKey(i.uid)) {
				long ts = getTimestamp(i.uid);
				if (isLeftFull) {
					r.removed.add(i);
				} else if (ts > rightHidhestTs) {
					r.removed.add(i);
				}
			} else {
				r.commonUids.add(i.uid);
			}
		}

		// With dm ending at 500, a missing de entry at 520 is added and one at 450 is not.
		for (MessageInfo i : de) {
			if (!r.oldIndex.containsKey(i.uid)) {
				long ts = getTimestamp(i.uid);
				if (ts > leftHidhestTs) {
					r.added.add(i);
				}
			}
		}

		for (String uid : r.commonUids) {
			MessageInfo l = r.oldIndex.get(uid);
			MessageInfo rr = r.newIndex.get(uid);
			if (!l.equals(rr)) {
				r.changed.add(uid);
			}
		}
		return r;
	}

	public static SyncDiff<MessageInfo> diff(List<MessageInfo> dm, List<MessageInfo> de) {
		SyncDiff<MessageInfo> r = new SyncDiff<MessageInfo>();
		r.oldIndex = indexByUid(dm);
		r.newIndex = indexByUid(de);

		// Items missing on the other side are only reported once a common item follows them
		ArrayList<MessageInfo> addedByLong = new ArrayList<MessageInfo>();
		// Example: dm [a, b, c] against de [b, d] removes a once b proves common, but c, with no
		// common entry after it, is never reported; likewise d is never added.
		for (MessageInfo i : dm) {
			if (!r.newIndex.containsKey(i.uid)) {
				addedByLong.add(i);
			} else {
				if (addedByLong.size() != 0) {
					r.removed.addAll(addedByLong);
					addedByLong.clear();
				}
				r.commonUids.add(i.uid);
			}
		}

		ArrayList<MessageInfo> removedByLong = new ArrayList<MessageInfo>();
		for (MessageInfo i : de) {
			if (!r.oldIndex.containsKey(i.uid)) {
				removedByLong.add(i);
			} else {
				if (removedByLong.size() != 0) {
					r.added.addAll(removedByLong);
					removedByLong.clear();
				}
			}
		}

		for (String uid : r.commonUids) {
			MessageInfo l = r.oldIndex.get(uid);
			MessageInfo rr = r.newIndex.get(uid);

			if (!l.equals(rr)) {
				r.changed.add(uid);
			}
		}
		return r;
	}

	/**
	 * Plain set difference by uid, with no limits or ordering rules.
	 */
	public static SyncDiff<MessageInfo> diffOneWay(List<MessageInfo> dm, List<MessageInfo> de) {
		SyncDiff<MessageInfo> r = new SyncDiff<MessageInfo>();
		r.oldIndex = indexByUid(dm);
		r.newIndex = indexByUid(de);

		for (MessageInfo i : dm) {
			if (!r.newIndex.containsKey(i.uid)) {
				r.removed.add(i);
			} else {
				r.commonUids.add(i.uid);
			}
		}

		for (MessageInfo i : de) {
			if (!r.oldIndex.containsKey(i.uid)) {
				r.added.add(i);
			}
		}

		for (String uid : r.commonUids) {
			MessageInfo l = r.oldIndex.get(uid);
			MessageInfo rr = r.newIndex.get(uid);

			if (!l.equals(rr)) {
				r.changed.add(uid);
			}
		}
		return r;
	}

	/**
	 * A repeated uid keeps its last entry.
	 */
	private static HashMap<String, MessageInfo> indexByUid(List<MessageInfo> m) {
		HashMap<String, MessageInfo> r = new HashMap<String, MessageInfo>();
		fillIndex(r, m);
		return r;
	}

	private static void fillIndex(HashMap<String, MessageInfo> r, List<MessageInfo> m) {
		for (MessageInfo i : m) {
			r.put(i.uid, i);
		}
	}

	public static void logDiff(SyncDiff<MessageInfo> diff) {
		logDiff(diff, "Sync");
	}

	/**
	 * Each changed uid must be in both indexes, as it is for diffs built here from commonUids, or
	 * the flag lookups throw NullPointerException.
	 */
	public static void logDiff(SyncDiff<MessageInfo> diff, String tag) {
		if (Track.isDisabled(tag)) {
			return;
		}

		Track.it("------------- Added on server", tag);
		for (MessageInfo uid : diff.added) {
			Track.it("  " + uid.uid, tag);
		}

		Track.it("------------- Removed on server", tag);
		for (MessageInfo uid : diff.removed) {
			Track.it("  " + uid.uid, tag);
		}

		Track.it("------------- Changed", tag);
		for (String uid : diff.changed) {
			MessageInfo l = diff.oldIndex.get(uid);
			MessageInfo r = diff.newIndex.get(uid);

			Track.it("  " + uid, tag);
			Track.it("  left: " + FlagUtils.flagsToString(l.flags), tag);
			Track.it("  right: " + FlagUtils.flagsToString(r.flags), tag);
		}

		Track.it("------------- ", tag);
	}

	/**
	 * Planning compares these parsed uid values as timestamps.
	 */
	private static long getTimestamp(String uid) {
		return MessageUid.parse(uid).uid;
	}

	/**
	 * Removed and added counts are reported only when nonzero; changed messages are not reported.
	 */
	public static void reportCounts(SyncDiff<MessageInfo> diff, SyncProgressReporter p) {
		if (diff.removed.size() != 0) {
			p.reportProgress(Strings.syncRemoved() + " " + diff.removed.size());
		}

		if (diff.added.size() != 0) {
			p.reportProgress(Strings.syncAdded() + " " + diff.added.size());
		}
	}

	public static void logUids(MessageInfo[] uids) {
		for (MessageInfo uid : uids) {
			Track.me("Sync", "  %s", uid.uid);
		}
	}
}
