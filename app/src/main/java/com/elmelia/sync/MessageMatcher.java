/*
 * Matches cached and server folder records by their path field, using ItemMatcher's default
 * equality for records that share a path.
 */
package com.elmelia.sync;

import com.elmelia.offline2.FolderRecord;

public class MessageMatcher extends ItemMatcher {

	public static MatchResult<FolderRecord, FolderRecord> matchMessages(
			Iterable<FolderRecord> cachedMessages, Iterable<FolderRecord> serverMessages) throws Exception {
		
		KeyFunc<FolderRecord> key = new KeyFunc<FolderRecord>() {
			@Override
			public String keyOf(FolderRecord item) {
				return item.path;
			}
		};
		
		return match(cachedMessages, serverMessages, key, key);
	}	
	
}
