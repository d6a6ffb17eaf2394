/*
 * Binds a folder path to an OfflineMessageStore so callers can ask for the stored UID entries of
 * messages sent since a date.
 */
package com.elmelia.sync;

import java.util.Date;

import com.elmelia.mailstore.OfflineMessageStore;

public class MessageQuery {
	private String folderPath;
	private OfflineMessageStore store;

	public MessageQuery( String folderPath, OfflineMessageStore store ) {
		this.folderPath = folderPath;
		this.store = store;
	}
	
	public MessageInfo[] findSince( Date sentDate ) {
		return store.getRawUidsSince( folderPath, sentDate );
	}
}
