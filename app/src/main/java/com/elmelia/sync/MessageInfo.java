/*
 * Describes one message for sync planning: its UIDs, its flag set and its local row state. It is
 * filled from the database through READER and compared by uid and flags only.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.database.readers.RowReader;

import java.util.List;
import java.util.Set;

import javax.mail.Flags;

public class MessageInfo {
	public String uid;
	public String rawUid;
	public Set<Flags.Flag> flags = CollectionUtils.newHashSet();
	/** Flags changed on the device and not yet sent to the server; MessageFlags.mergeFlags keeps them. */
	public Set<Flags.Flag> pendingFlags = CollectionUtils.newHashSet();
	/**
	 * Stays -1 unless set, as MessageInfoReader does from the first column.
	 */
	public int dbRowId = -1;
	public boolean deletedOnPhone;
	public boolean deletePending;
	public int serverId;
	
	public MessageInfo() {
	}

	public MessageInfo(String uid, Flags.Flag... flags) {
		this.uid = uid;
		for (Flags.Flag f : flags) {
			this.flags.add(f);
		}
	}

	/**
	 * MessageInfoReader reads these seven columns in exactly this order, so both must change
	 * together.
	 */
	public static final String COLUMNS = "m.id, m.rawUid, m.flagged, m.seen, m.answered, m.deletedOnPhone, m.deletePending";
	public static final RowReader<MessageInfo> READER = new MessageInfoReader();

	/**
	 * Only uid and the flag set decide equality; rawUid, row id and the delete markers are
	 * ignored, so SyncPlanner marks a message changed only when its flags differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MessageInfo)) {
			return false;
		}

		MessageInfo r = (MessageInfo) obj;
		if (!StringUtils.equals(uid, r.uid)) {
			return false;
		}

		if (flags.size() != r.flags.size()) {
			return false;
		}
		for (Flags.Flag f : flags) {
			if (!r.flags.contains(f)) {
				return false;
			}
		}

		return true;
	}

	public static List<String> uidsOf(List<MessageInfo> m) {
		return CollectionUtils.select(m, FieldAccessors.ContactUidConverter);
	}

}
