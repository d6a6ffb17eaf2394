/*
 * Plain holder grouping a name, an enabled flag, search hits, a FolderMessageCache and
 * OfflineMailboxMessage values keyed by string.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.search2.SearchHit;

import java.util.List;
import java.util.Map;

public class AccountDescriptor {
	public String name;
	public List<SearchHit> entries;
	public boolean enabled;
	public FolderMessageCache provider;
	/**
	 * Starts as an empty map, so it is non-null unless reassigned.
	 */
	public Map<String, OfflineMailboxMessage> handlers = CommonUtils.newHashMap();

}
