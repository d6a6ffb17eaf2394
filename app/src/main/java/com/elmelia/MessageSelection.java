/*
 * Carries a named set of message UIDs with flagged and seen states and round-trips them through a
 * Bundle; toBundle and fromBundle must use the same keys.
 */
package com.elmelia;

import android.os.Bundle;

public class MessageSelection {
	public String name;
	public String[] messageUids;
	public boolean flagged;
	public boolean seen;

	public MessageSelection() {
	}


	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putStringArray("uids", messageUids);
		b.putBoolean("isFlagged", flagged);
		b.putBoolean("isSeen", seen);
		return b;
	}

	public void fromBundle(Bundle b) {
		name = b.getString("name");
		messageUids = b.getStringArray("uids");
		flagged = b.getBoolean("isFlagged");
		seen = b.getBoolean("isSeen");
	}

}
