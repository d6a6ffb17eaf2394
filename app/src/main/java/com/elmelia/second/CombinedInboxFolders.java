/*
 * Count cache stored under "combined-inbox@": computeValue asks the subclass for the account ids
 * and the folder for a path, then counts matching messages across those accounts through
 * AppHelper.
 */
package com.elmelia.second;

import com.elmelia.filter.CountQuery;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline.ValueCache;

public abstract class CombinedInboxFolders extends ValueCache {

	public CombinedInboxFolders() {
		super("combined-inbox@");
	}

	protected abstract CountQuery getFolder(String fullPath);

	protected abstract String[] createCache();

	@Override
	protected int computeValue(String path, boolean includeHidden, int range) {
		String[] ids = createCache();
		CountQuery fullPath = getFolder(path);
		int n = AppHelper.countMessagesFor("combined-inbox@", ids, path, includeHidden, range, fullPath);
		return n;
	}
}
