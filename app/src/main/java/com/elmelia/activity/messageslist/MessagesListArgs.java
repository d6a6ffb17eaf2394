/*
 * Reads the messages-list launch options from an Intent's extras or a Bundle into public fields.
 * Both factories return null for a null argument or an intent without extras, and absent keys fall
 * back to defaults.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;
import android.os.Bundle;

public class MessagesListArgs {
	/**
	 * -1 is the default that fromBundle keeps when ThreadId is absent.
	 */
	public int threadId = -1;
	public String account;
	public String path;
	public String name;
	public boolean isDefaultAccount;
	public boolean groupByThread;
	public boolean selectFirst;
	public String searchPattern;
	public boolean search;
	public boolean forceOnline;
	public boolean openMessage;
	public String messageUid;
	public int messageIndex;
	public int messagesCount;
	public boolean isFlagged;
	public int messageSize;

	public static MessagesListArgs fromIntent(Intent intent) {
		return intent == null ? null : fromBundle(intent.getExtras());
	}

	public static MessagesListArgs fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		MessagesListArgs r = new MessagesListArgs();
		r.threadId = bundle.getInt("ThreadId", r.threadId);
		r.account = bundle.getString("Email");
		r.path = bundle.getString("Path");
		r.name = bundle.getString("Name");
		r.isDefaultAccount = bundle.getBoolean("IsDefaultAccount", false);
		r.groupByThread = bundle.getBoolean("GroupByThread", false);
		r.selectFirst = bundle.getBoolean("SelectFirstPosition", false);
		r.searchPattern = bundle.getString("SearchPattern");
		r.search = bundle.getBoolean("SearchMode", false);
		r.forceOnline = bundle.getBoolean("ForceOnlineMode", false);

		r.openMessage = bundle.getBoolean("OpenMessage", false);
		r.messageUid = bundle.getString("Uid");
		// Missing MsgNo, MessagesCount and Size keys read as -1, not 0, which keeps absence apart
		// from a stored zero.
		r.messageIndex = bundle.getInt("MsgNo", -1);
		r.messagesCount = bundle.getInt("MessagesCount", -1);
		// Falls back to the field's own initial value, false.
		r.isFlagged = bundle.getBoolean("IsFlagged", r.isFlagged);
		r.messageSize = bundle.getInt("Size", -1);

		return r;
	}
}
