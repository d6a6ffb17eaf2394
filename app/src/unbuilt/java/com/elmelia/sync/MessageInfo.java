/*
 * Per-message sync record holding a uid, the current flags, the flags marked pending, and deletion
 * markers. equals compares only uid and flags, and the diff methods in SyncDiff rely on that to
 * spot changed messages. CURSOR_READER builds instances from a database row selected with COLUMNS.
 */
package com.elmelia.sync;

import android.database.Cursor;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.database.readers.RowReader;

import java.util.List;
import java.util.Set;

import javax.mail.Flags;

public class MessageInfo {

	public String uid;
	public int rawUid;
	public boolean deletedOnPhone;
	public boolean deletePending;

	public Set<Flags.Flag> flags;
	public Set<Flags.Flag> pendingFlags;

	public int id = -1;
	public String folderName;

	public MessageInfo() {
		this.flags = CommonHelpers.newHashSet();
		this.pendingFlags = CommonHelpers.newHashSet();
	}

	/**
	 * Starts with pendingFlags empty and copies the given flags; a flag repeated in flagset is
	 * stored once.
	 */
	public MessageInfo(String uid, Flags.Flag... flagset) {
		this.flags = CommonHelpers.newHashSet();
		this.pendingFlags = CommonHelpers.newHashSet();
		this.uid = uid;
		for (Flags.Flag f : flagset) {
			flags.add(f);
		}
	}

	public static List<String> uidsOf(List<MessageInfo> messages) {
		return CommonHelpers.mapToList(messages, Extractors.itemName);
	}

	/**
	 * Example: uid "7" with flags {SEEN} equals uid "7" with {SEEN} even when pendingFlags or id
	 * differ. The size check plus the containment loop below amount to set equality.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MessageInfo)) {
			return false;
		}
		MessageInfo other = (MessageInfo) o;

		if (!StringUtils.equals(uid, other.uid)) {
			return false;
		}

		if (flags.size() != other.flags.size()) {
			return false;
		}

		for (Flags.Flag f : flags) {
			if (!other.flags.contains(f)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Column order must match the read order in CURSOR_READER; the second column, m.rawUid, is
	 * read as a string into uid, and the int rawUid field is not filled.
	 */
	public static final String COLUMNS = "m.id, m.rawUid, m.flagged, m.flaggedPending, m.seen, m.seenPending, m.answered, m.answeredPending, m.deletedOnPhone, m.deletePending";

	public static final RowReader<MessageInfo> CURSOR_READER = new RowReader() {
		public MessageInfo fromCursor(Cursor c) {
			com.elmelia.database.CursorReader r = new com.elmelia.database.CursorReader(c);

			MessageInfo messageInfo = new MessageInfo();
			messageInfo.id = r.readInt();
			messageInfo.uid = r.readString();

			boolean flagged = r.readBooleanOr(false);
			boolean flaggedPending = r.readBooleanOr(false);
			boolean seen = r.readBooleanOr(false);
			boolean seenPending = r.readBooleanOr(false);
			boolean answered = r.readBooleanOr(false);
			boolean answeredPending = r.readBooleanOr(false);
			// Falls back to the field's current value, which is false after construction.
			messageInfo.deletedOnPhone = r.readBooleanOr(messageInfo.deletedOnPhone);
			messageInfo.deletePending = r.readBooleanOr(messageInfo.deletePending);
			messageInfo.flags = MessageFlags.makeFlagSet(flagged, seen, answered);
			messageInfo.pendingFlags = MessageFlags.makeFlagSet(flaggedPending, seenPending, answeredPending);

			return messageInfo;
		}

		@Override
		public Object read(Cursor cursor) {
			return fromCursor(cursor);
		}
	};

}
