/*
 * Provides static relays that look up a service by type through MailUtils and hand it values:
 * account settings, IMAP name-value pairs, or a parsed message list key.
 */
package com.elmelia;

import com.elmelia.offline.ParsedUidsListener;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.FolderSyncTask;

public class ForwardingHelper {
	public static void putAccountSetting(String name, String value) {
		MailUtils.getService(FolderSyncTask.class).setValue(name, value);
	}

	public static void putImapSetting(String name, String value) {
		MailUtils.getService(PairCallback.class).onValues(name, value);
	}

	public static void putMessageList(ItemKey key) {
		MailUtils.getService(ParsedUidsListener.class).onParsedUids(key);
	}

}
