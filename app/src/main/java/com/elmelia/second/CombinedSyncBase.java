/*
 * Caches the combined inbox count: fetchValue asks the folder index to count across the account
 * names and filter that a subclass supplies, always for the fixed combined folder id.
 */
package com.elmelia.second;

import com.elmelia.filter.CountQuery;
import com.elmelia.offline.AbstractLookupCache;
import com.elmelia.parsing.MailUtils;

public abstract class CombinedSyncBase extends AbstractLookupCache {

	public CombinedSyncBase() {
		super("combined-inbox@");
	}

	@Override
	protected int fetchValue(String path, boolean updateNow, int syncPeriod) {
		String label = "combined-inbox@";
		String[] accounts = createCache();
		String folderId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		return MailUtils.getFolderIndex().countSearchInternal(accounts, folderId, updateNow, syncPeriod, subscribeListeners());
	}

	/**
	 * Filter passed on to countSearchInternal.
	 */
	protected abstract CountQuery subscribeListeners();

	protected abstract String[] createCache();

}
