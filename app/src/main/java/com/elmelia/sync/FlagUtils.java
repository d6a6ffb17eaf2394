/*
 * Moves the three synced mail flags (seen, flagged and answered) between JavaMail Flags,
 * OfflineMailboxMessage booleans, MessageDetails, Task and plain flag sets, and renders flag sets
 * for logs. Each type pairs the flags with its own fields, and that type's setFlag and copyFlags
 * use the same pairing, so a change to one must be mirrored in the other.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Task;
import com.elmelia.mailstore.LocalMimeMessage;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.MessageDetails;

import java.util.Set;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

public class FlagUtils {
	/**
	 * Joins names with ", " in the set's iteration order. An empty set gives an empty string, and
	 * a flag outside the six named, such as a USER flag, prints as UNKNOWN.
	 */
	public static String flagsToString(Set<Flags.Flag> flags) {
		StringBuilder sb = new StringBuilder();
		for (Flags.Flag f : flags) {
			if (sb.length() != 0) {
				sb.append(", ");
			}
			if (f.equals(Flags.Flag.SEEN)) {
				sb.append("SEEN");
			} else if (f.equals(Flags.Flag.FLAGGED)) {
				sb.append("FLAGGED");
			} else if (f.equals(Flags.Flag.ANSWERED)) {
				sb.append("ANSWERED");
			} else if (f.equals(Flags.Flag.DELETED)) {
				sb.append("DELETED");
			} else if (f.equals(Flags.Flag.DRAFT)) {
				sb.append("DRAFT");
			} else if (f.equals(Flags.Flag.RECENT)) {
				sb.append("RECENT");
			} else {
				sb.append("UNKNOWN");
			}
		}
		return sb.toString();
	}

	/**
	 * A null message is ignored, but any flag other than SEEN, FLAGGED or ANSWERED throws, so
	 * callers may only pass the three synced flags.
	 */
	public static void setFlag(OfflineMailboxMessage r, Flags.Flag flag, boolean value) {
		if (r == null) {
			return;
		}

		if (flag == Flags.Flag.SEEN) {
			r.seen = value;
		} else if (flag == Flags.Flag.FLAGGED) {
			r.flagged2 = value;
		} else if (flag == Flags.Flag.ANSWERED) {
			r.answeredFlag = value;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	/**
	 * Pairs FLAGGED with isReplied, ANSWERED with isDeleted and SEEN with isHtml, the same pairing
	 * copyFlags uses for MessageDetails.
	 */
	public static void setFlag(MessageDetails r, Flags.Flag flag, boolean value) {
		if (r == null) {
			return;
		}

		if (flag == Flags.Flag.FLAGGED) {
			r.isReplied = value;
		} else if (flag == Flags.Flag.ANSWERED) {
			r.isDeleted = value;
		} else if (flag == Flags.Flag.SEEN) {
			r.isHtml = value;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	public static void setFlag(Task r, Flags.Flag flag, boolean value) {
		if (r == null) {
			return;
		}

		if (flag == Flags.Flag.FLAGGED) {
			r.isFlagged = value;
		} else if (flag == Flags.Flag.ANSWERED) {
			r.resultFlag = value;
		} else if (flag == Flags.Flag.SEEN) {
			r.isChecked = value;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	/**
	 * Unlike setFlag, no null check is made, so a null argument throws NullPointerException.
	 */
	public static void copyFlags(MessageDetails r, OfflineMailboxMessage m) {
		r.isHtml = m.seen;
		r.isReplied = m.flagged2;
		r.isDeleted = m.answeredFlag;
	}

	public static void copyFlags(OfflineMailboxMessage m, MessageDetails r) {
		m.seen = r.isHtml;
		m.flagged2 = r.isReplied;
		m.answeredFlag = r.isDeleted;
	}

	public static void copyFlags(Task r, OfflineMailboxMessage m) {
		r.isChecked = m.seen;
		r.isFlagged = m.flagged2;
		r.resultFlag = m.answeredFlag;
	}

	public static void copyFlags(OfflineMailboxMessage r, OfflineMailboxMessage m) {
		r.flagged2 = m.flagged2;
		r.seen = m.seen;
		r.answeredFlag = m.answeredFlag;
	}

	/**
	 * Only the three synced flags are read; any other flags on the JavaMail message are left out.
	 */
	public static void readFlags(OfflineMailboxMessage r, Message m) throws MessagingException {
		r.seen = m.isSet(Flags.Flag.SEEN);
		r.flagged2 = m.isSet(Flags.Flag.FLAGGED);
		r.answeredFlag = m.isSet(Flags.Flag.ANSWERED);
	}

	public static void writeFlags(LocalMimeMessage to, OfflineMailboxMessage from) throws MessagingException {
		to.setFlag(Flags.Flag.SEEN, from.seen);
		to.setFlag(Flags.Flag.FLAGGED, from.flagged2);
		to.setFlag(Flags.Flag.ANSWERED, from.answeredFlag);
	}

	public static Set<Flags.Flag> toFlagSet(OfflineMailboxMessage r) {
		return toFlagSet(r.flagged2, r.seen, r.answeredFlag);
	}

	/**
	 * Example: toFlagSet(true, false, true) gives {FLAGGED, ANSWERED}, and all false gives an
	 * empty set; the argument order is flagged, seen, answered.
	 */
	public static Set<Flags.Flag> toFlagSet(boolean flagged, boolean seen, boolean answered) {
		Set<Flags.Flag> r = CollectionUtils.newHashSet();
		if (flagged) {
			r.add(Flags.Flag.FLAGGED);
		}
		if (seen) {
			r.add(Flags.Flag.SEEN);
		}
		if (answered) {
			r.add(Flags.Flag.ANSWERED);
		}
		return r;
	}

	/**
	 * Flags absent from the set are cleared to false and other flags are ignored, so this
	 * round-trips with toFlagSet.
	 */
	public static void setFromFlagSet(OfflineMailboxMessage r, Set<Flags.Flag> flags) {
		r.flagged2 = flags.contains(Flags.Flag.FLAGGED);
		r.seen = flags.contains(Flags.Flag.SEEN);
		r.answeredFlag = flags.contains(Flags.Flag.ANSWERED);
	}
}
