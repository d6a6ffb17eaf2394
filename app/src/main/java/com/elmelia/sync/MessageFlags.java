/*
 * Converts the three tracked flags, SEEN, FLAGGED and ANSWERED, between javax.mail flag sets or
 * messages and the boolean fields of the app's record and holder types, and renders flags as text
 * for tracing. mergeFlags decides between a local and a server record, builds the merged set and
 * writes it to a destination through readFlagSet. Any other flag is ignored by readFlagSet and
 * makes the single-flag setters throw.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.listOf;
import static com.jalnetor.commons.utils.CommonHelpers.newHashSet;
import static javax.mail.Flags.Flag.ANSWERED;
import static javax.mail.Flags.Flag.DELETED;
import static javax.mail.Flags.Flag.DRAFT;
import static javax.mail.Flags.Flag.FLAGGED;
import static javax.mail.Flags.Flag.RECENT;
import static javax.mail.Flags.Flag.SEEN;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Task;
import com.elmelia.models.OperationResult;
import com.elmelia.offline.OfflineMessage;
import com.elmelia.offline2.OfflineMimeMessage;

import java.util.Set;

import javax.mail.Flags;
import javax.mail.Flags.Flag;
import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageFlags {

	/**
	 * Joins flag names with ", " in the set's iteration order; an empty set gives an empty string.
	 */
	public static String flagSetToString(Set<Flag> flagSet) {
		StringBuilder s = new StringBuilder();
		for (Flag f : flagSet) {
			if (s.length() != 0) {
				s.append(", ");
			}
			s.append(flagToString(f));
		}
		return s.toString();
	}

	/**
	 * Null gives null, and any flag other than the six checked here, such as USER, gives
	 * "UNEXPECTED".
	 */
	public static String flagToString(Flag flag) {
		if (flag == null) {
			return null;
		}
		if (flag.equals(SEEN)) {
			return "SEEN";
		}
		if (flag.equals(FLAGGED)) {
			return "FLAGGED";
		}
		if (flag.equals(ANSWERED)) {
			return "ANSWERED";
		}
		if (flag.equals(DELETED)) {
			return "DELETED";
		}
		if (flag.equals(DRAFT)) {
			return "DRAFT";
		}
		if (flag.equals(RECENT)) {
			return "RECENT";
		}
		return "UNEXPECTED";
	}

	public static Set<Flags.Flag> toFlagSet(com.elmelia.offline2.MessageInfo newMessage) {
		return makeFlagSet(newMessage.flagged, newMessage.seen,
				newMessage.answered);
	}

	/**
	 * Only these three flags can appear; makeFlagSet(true, false, true) returns {FLAGGED,
	 * ANSWERED}.
	 */
	public static Set<Flags.Flag> makeFlagSet(boolean flagged, boolean seen,
			boolean answered) {
		Set<Flags.Flag> set = newHashSet();
		if (flagged) {
			set.add(Flags.Flag.FLAGGED);
		}
		if (seen) {
			set.add(Flags.Flag.SEEN);
		}
		if (answered) {
			set.add(Flags.Flag.ANSWERED);
		}
		return set;
	}

	/**
	 * Each of the three flags is set or cleared to match mi, so earlier values on mime are
	 * overwritten rather than merged.
	 */
	public static void applyFlags(OfflineMimeMessage mime, com.elmelia.offline2.MessageInfo mi)
			throws MessagingException {
		mime.setFlag(Flags.Flag.SEEN, mi.seen);
		mime.setFlag(Flags.Flag.FLAGGED, mi.flagged);
		mime.setFlag(Flags.Flag.ANSWERED, mi.answered);
	}

	public static void copyFlags(com.elmelia.offline2.MessageInfo to, com.elmelia.offline2.MessageInfo from) {
		to.flagged = from.flagged;
		to.seen = from.seen;
		to.answered = from.answered;
	}

	/**
	 * For each of SEEN, FLAGGED and ANSWERED, a flag listed in tail.pendingFlags takes its value
	 * from tail.flags; otherwise it takes its value from head.flags. Example: tail.pendingFlags
	 * {SEEN}, tail.flags {} and head.flags {SEEN, FLAGGED} give {FLAGGED}. SEEN is cleared because
	 * tail's value wins, FLAGGED comes from head, and ANSWERED is absent from head. tail and head
	 * are this package's MessageInfo, while dst is the offline2 one.
	 */
	public static void mergeFlags(com.elmelia.offline2.MessageInfo dst, MessageInfo tail, MessageInfo head) {
		Track.me("Bug6", "[updateFlags] ---");

		logFlags("left.pendingFlags", tail.pendingFlags);
		logFlags("left.flags", tail.flags);
		logFlags("right.flags", head.flags);

		Set<Flags.Flag> flags = newHashSet();

		for (Flags.Flag flag : listOf(new Flags.Flag[] { SEEN, FLAGGED, ANSWERED })) {
			// The name lookup runs only while the Bug6 track is enabled; otherwise a placeholder
			// goes to the trace calls.
			String flagStr = null;
			if (Track.isEnabled("Bug6")) {
				flagStr = flagToString(flag);
			} else {
				flagStr = "{stub}";
			}
			Track.me("Bug6", "[updateFlags] -");
			Track.me("Bug6", "[updateFlags] %s", flagStr);
			if (tail.pendingFlags.contains(flag)) {
				Track.me("Bug6", "[updateFlags] in pendingFlags / we'll use what we have in db");
				if (tail.flags.contains(flag)) {
					Track.me("Bug6", "[updateFlags] in left.flags");
					flags.add(flag);
					Track.me("Bug6", "[updateFlags] add / user asked to set %s", flagStr);
				} else {
					Track.me("Bug6", "[updateFlags] NOT in left.flags / user asked to clear %s", flagStr);
				}
			} else {
				Track.me("Bug6", "[updateFlags] NOT in pendingFlags");
				if (head.flags.contains(flag)) {
					Track.me("Bug6", "[updateFlags] in right.flags / %s is set on server", flagStr);
					flags.add(flag);
					Track.me("Bug6", "[updateFlags] add");
				} else {
					Track.me("Bug6", "[updateFlags] NOT in right.flags / %s is cleared on server", flagStr);
				}
			}
		}

		logFlags("flags", flags);

		readFlagSet(dst, flags);
	}

	/**
	 * SEEN also forces unread to false, but a missing SEEN leaves unread as it was, so this method
	 * never marks a message unread.
	 */
	public static void readFlagSet(com.elmelia.offline2.MessageInfo messageInfo, Set<Flag> flags) {
		messageInfo.flagged = flags.contains(FLAGGED);
		messageInfo.seen = flags.contains(SEEN);
		messageInfo.answered = flags.contains(ANSWERED);
		if (messageInfo.seen) {
			messageInfo.unread = false;
		}
	}

	/**
	 * Returns before walking the set when the Bug6 track is disabled.
	 */
	private static void logFlags(String name, Set<Flag> flags) {
		if (!Track.isEnabled("Bug6")) {
			return;
		}
		Track.me("Bug6", "[updateFlags] %s {", name);
		for (Flag flag : flags) {
			Track.me("Bug6", "[updateFlags]   %s", flagToString(flag));
		}
		Track.me("Bug6", "[updateFlags] }");
	}

	/**
	 * A null messageInfo skips everything, including the flag check; for a non-null one, any flag
	 * but SEEN, FLAGGED or ANSWERED, compared by reference, throws a RuntimeException.
	 */
	public static void setStateFlag(com.elmelia.offline2.MessageInfo messageInfo, Flag flag,
			boolean value) {
		if (messageInfo != null) {
			if (flag == SEEN) {
				messageInfo.seen = value;
			} else if (flag == FLAGGED) {
				messageInfo.flagged = value;
			} else if (flag == ANSWERED) {
				messageInfo.answered = value;
			} else {
				throw new RuntimeException("Unexpected " + flag);
			}
		}
	}

	/**
	 * Overwrites all three fields with the state reported by the javax.mail message.
	 */
	public static void readFlags(com.elmelia.offline2.MessageInfo messageInfo, Message message)
			throws MessagingException {
		messageInfo.seen = message.isSet(SEEN);
		messageInfo.flagged = message.isSet(FLAGGED);
		messageInfo.answered = message.isSet(ANSWERED);
	}

	/**
	 * Mapping used for Task: seen goes to isChecked, flagged to isFlagged and answered to
	 * resultFlag; setMessageStateFlag follows the same mapping.
	 */
	public static void copyToMessageState(Task data, com.elmelia.offline2.MessageInfo mi) {
		data.isChecked = mi.seen;
		data.isFlagged = mi.flagged;
		data.resultFlag = mi.answered;
	}

	/**
	 * Null data skips the flag check too, so an unknown flag throws only when data is non-null.
	 */
	public static void setMessageStateFlag(Task data, Flag flag, boolean value) {
		if (data != null) {
			if (flag == FLAGGED) {
				data.isFlagged = value;
			} else if (flag == SEEN) {
				data.isChecked = value;
			} else if (flag == ANSWERED) {
				data.resultFlag = value;
			} else {
				throw new RuntimeException("Unexpected " + flag);
			}
		}
	}

	/**
	 * Copies in the opposite direction to copyRecordToHolder, from the OperationResult into the
	 * stored OfflineMessage.
	 */
	public static void copyFromHolder(OfflineMessage dbFlags,
			OperationResult flags) {
		dbFlags.seen = flags.seen;
		dbFlags.flagged = flags.flagged;
		dbFlags.answered = flags.answered;
	}

	public static void copyStateToHolder(OperationResult flags,
			com.elmelia.offline2.MessageInfo messageInfo) {
		flags.seen = messageInfo.seen;
		flags.flagged = messageInfo.flagged;
		flags.answered = messageInfo.answered;
	}

	public static void copyRecordToHolder(OperationResult flags, OfflineMessage dbFlags) {
		flags.seen = dbFlags.seen;
		flags.flagged = dbFlags.flagged;
		flags.answered = dbFlags.answered;
	}

	/**
	 * Same null and unknown-flag rules as setStateFlag, applied to an OperationResult.
	 */
	public static void setHolderFlag(OperationResult flagHolder, Flag flag, boolean value) {
		if (flagHolder != null) {
			if (flag == FLAGGED) {
				flagHolder.flagged = value;
			} else if (flag == SEEN) {
				flagHolder.seen = value;
			} else if (flag == ANSWERED) {
				flagHolder.answered = value;
			} else {
				throw new RuntimeException("Unexpected " + flag);
			}
		}
	}

}
