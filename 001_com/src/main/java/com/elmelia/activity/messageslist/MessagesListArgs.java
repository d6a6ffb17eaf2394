package com.elmelia.activity.messageslist;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the message-list screen's options from intent extras. An int of -1 means the key was
 * absent.
 */
public class MessagesListArgs {
	public int threadId = -1;
	public String email;
	public String path;
	public String name;
	public boolean isDefaultAccount;
	public boolean groupByThread;
	public boolean selectFirstPosition;
	public String searchPattern;
	public boolean searchMode;
	public boolean forceOnlineMode;
	public boolean openMessage;
	public String uid;
	public int msgNo;
	public int messagesCount;
	public boolean isFlagged;
	public int size;

	public static MessagesListArgs fromIntent(Intent intent) {
		// Returns null when the intent is null or has no extras.
		return intent == null ? null : fromBundle(intent.getExtras());
	}

	public static MessagesListArgs fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		MessagesListArgs r = new MessagesListArgs();
		// Keeps the field default of -1 when "ThreadId" is missing.
		r.threadId = bundle.getInt("ThreadId", r.threadId);
		r.email = bundle.getString("Email");
		r.path = bundle.getString("Path");
		r.name = bundle.getString("Name");
		r.isDefaultAccount = bundle.getBoolean("IsDefaultAccount", false);
		r.groupByThread = bundle.getBoolean("GroupByThread", false);
		r.selectFirstPosition = bundle.getBoolean("SelectFirstPosition", false);
		r.searchPattern = bundle.getString("SearchPattern");
		r.searchMode = bundle.getBoolean("SearchMode", false);
		r.forceOnlineMode = bundle.getBoolean("ForceOnlineMode", false);

		r.openMessage = bundle.getBoolean("OpenMessage", false);
		r.uid = bundle.getString("Uid");
		r.msgNo = bundle.getInt("MsgNo", -1);
		r.messagesCount = bundle.getInt("MessagesCount", -1);
		r.isFlagged = bundle.getBoolean("IsFlagged", r.isFlagged);
		r.size = bundle.getInt("Size", -1);

		return r;
	}
}
