/*
 * Returns what the OfflineMessageStore passed in gives from getRawUidsSince for one folder and a
 * date, as a MessageInfo array.
 */
package com.elmelia.sync;

import com.elmelia.mailstore.OfflineMessageStore;

import java.util.Date;

public class MessageLoader {
	private String folderName;
	private OfflineMessageStore store;

	public MessageLoader(String folderName, OfflineMessageStore store) {
		this.folderName = folderName;
		this.store = store;
	}

	public MessageInfo[] getMessagesSince(Date date) {
		return store.getRawUidsSince(folderName, date);
	}
}
