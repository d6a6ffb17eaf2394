/*
 * Holds checked message uids in a set, so duplicates collapse and order is not kept;
 * getCheckedUids returns the live set.
 */
package com.elmelia.activity.messageslist;

import java.util.HashSet;
import java.util.List;

public class CheckedUids {
	private HashSet<String> uids = new HashSet<>();

	public HashSet<String> getCheckedUids() {
		return uids;
	}

	public void clearChecked() {
		uids.clear();
	}

	public void check(String uid) {
		uids.add(uid);
	}

	public void uncheck(String uid) {
		uids.remove(uid);
	}

	public boolean isChecked(String uid) {
		// A null uid counts as unchecked.
		if (uid == null) {
			return false;
		}

		return uids.contains(uid);
	}

	public void checkAll(List<String> uids) {
		this.uids.addAll(uids);
	}

	public int count() {
		return uids.size();
	}
}
