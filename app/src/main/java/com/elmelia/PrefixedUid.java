/*
 * Builds and parses uid strings of the form prefix|uid, where prefix 1 marks a local message and 2
 * a remote one, and a bare uid is treated as local. parse and parseAll also copy the tracking
 * entry found for the input text onto every string they derive from it. parseAll sorts a batch
 * into local and remote arrays, both plain and prefixed, and exposes them under several alias
 * fields of ParsedUids.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.offline2.MessageInfo;

import java.util.List;

public class PrefixedUid {
	public static final String LOCAL_PREFIX = "1";
	public static final String REMOTE_PREFIX = "2";
	public static final int LOCAL_TYPE = 1;
	public static final int REMOTE_TYPE = 2;

	private PrefixedUid() {
	}

	public String uid;
	public String prefix;
	public String text;

	public static PrefixedUid fromHolder(IdHolder holder) {
		return parse(holder.value);
	}

	public static PrefixedUid parse(String text) {
		if (isNullOrEmptyString(text)) {
			return null;
		}

		CachedMessage entry = TrackingOperations.getTracking(text);

		String[] args = StringUtils.split(text, "|");
		PrefixedUid r = new PrefixedUid();
		r.text = text;
		// Example: "2|abc" gives prefix 2 and uid abc; bare "abc" gives prefix 1, uid abc and text
		// rewritten to "1|abc"; any other count of parts throws.
		if (lengthOf(args) == 2) {
			r.prefix = args[0];
			r.uid = args[1];
		} else if (lengthOf(args) == 1) {
			r.prefix = new String(LOCAL_PREFIX);
			r.uid = args[0];
			r.text = join(r.prefix, r.uid);
		} else {
			throw new RuntimeException("Unexpected: " + text);
		}

		// TODO: dispose this code - or hide it.
		TrackingOperations.setTracking(r, entry);
		TrackingOperations.setTracking(r.prefix, entry);
		TrackingOperations.setTracking(r.uid, entry);
		TrackingOperations.setTracking(r.text, entry);

		return r;
	}

	public static PrefixedUid create(String prefix, String uid) {
		PrefixedUid r = new PrefixedUid();
		r.uid = uid;
		r.prefix = prefix;
		r.text = join(r.prefix, r.uid);
		return r;
	}

	public static ParsedUids parseAll(String[] uids) {
		List<String> local = newArrayList();
		List<String> remote = newArrayList();
		List<String> local2 = newArrayList();
		List<String> remote2 = newArrayList();
		for (String prefixedId : uids) {
			CachedMessage entry = TrackingOperations.getTracking(prefixedId);
			// Order of checks: prefix 0 is rejected, 1| and 2| are split, and anything else, such
			// as "7", is kept as local uid 7 with prefixed form "1|7".
			if (prefixedId.startsWith("0|")) {
				throw new RuntimeException("Unexpected: " + prefixedId);
			} else if (prefixedId.startsWith(LOCAL_PREFIX + "|")) {
				local.add(extractUid(prefixedId, entry));
				local2.add(prefixedId);
			} else if (prefixedId.startsWith(REMOTE_PREFIX + "|")) {
				remote.add(extractUid(prefixedId, entry));
				remote2.add(prefixedId);
			} else {
				local.add(prefixedId);
				String x = join(PrefixedUid.LOCAL_PREFIX, prefixedId);
				TrackingOperations.setTracking(x, entry);
				local2.add(x);
			}
		}

		ParsedUids r = new ParsedUids();
		r.localUids = toArray(local, String.class);
		r.localPrefixedUids = toArray(local2, String.class);
		r.remoteUids = toArray(remote, String.class);
		r.remotePrefixedUids = toArray(remote2, String.class);
		r.sourceUids = uids;
		// The alias fields share these same arrays rather than copies, so a change made through
		// one alias shows through the others.
		r.allUids = r.uids = r.sourceUids;
		r.daoUids = r.searchUids = r.localUids;
		r.searchTargets = r.pop3Uids = r.localPrefixedUids;
		r.storeUids = r.serverUids = r.plainUids = r.remoteUids;
		r.mappedUids = r.plainTargets = r.remotePrefixedUids;
		return r;
	}

	private static String formatKey(int priority, int id) {
		return priority + "|" + id;
	}

	public static String keyOf(MessageInfo msg) {
		// A zero priority falls back to the local prefix, so priority 0 with id 42 gives "1|42"
		// and priority 2 with id 42 gives "2|42".
		return msg.priority != 0 ? formatKey(msg.priority, msg.id) : joinKey(LOCAL_PREFIX, msg.id);
	}

	public static String joinKey(String prefix, int id) {
		return prefix + "|" + id;
	}

	private static String extractUid(String prefixedUid, CachedMessage entry) {
		// Takes the second bar-separated part, the uid, and gives it the same tracking entry.
		String uid = StringUtils.split(prefixedUid, "|")[1];
		TrackingOperations.setTracking(uid, entry);
		return uid;
	}

	public static List<String> prefixAll(String localPrefix, List<String> uids) {
		List<String> r = newArrayList();
		for (String uid : uids) {
			r.add(join(localPrefix, uid));
		}
		return r;
	}

	public static String join(String prefix, String uid) {
		return prefix + "|" + uid;
	}

	public static List<PrefixedUid> parseList(String[] uids) {
		List<PrefixedUid> r = newArrayList();
		for (String text : uids) {
			PrefixedUid prefixed = parse(text);
			r.add(prefixed);
		}
		return r;
	}

	/**
	 * True only for prefix 2; bare uids passed to parse carry prefix 1.
	 */
	public boolean isRemote() {
		return StringUtils.equals(prefix, REMOTE_PREFIX);
	}

	@Override
	public String toString() {
		return text;
	}

}
