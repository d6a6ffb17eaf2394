/*
 * ValueCache for one account whose values are message counts from AppHelper.countMessagesFor,
 * using the host's folder names and the folder's CountQuery.
 */
package com.elmelia.offline;

import com.elmelia.filter.CountQuery;
import com.elmelia.helpers.AppHelper;

public class SearchValueCache extends ValueCache {

	private OfflineSession host;

	public SearchValueCache(OfflineSession host) {
		// The account name is the cache key that folder events are matched against.
		super(host.accountName);
		this.host = host;
	}

	@Override
	protected int computeValue(String folder, boolean unreadOnly,
			int targetTypeFlags) {
		CountQuery query = host.getCountQuery(folder);
		return AppHelper.countMessagesFor(host.accountName, host.folderNames, folder, unreadOnly, targetTypeFlags, query);
	}

}
