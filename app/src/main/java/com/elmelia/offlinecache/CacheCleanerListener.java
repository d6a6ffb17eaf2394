/*
 * Forwards the account string from a uid event to ContentCacheCleaner.clearContent, which deletes
 * the stored data for that account.
 */
package com.elmelia.offlinecache;

import com.elmelia.UidListener;

class CacheCleanerListener implements UidListener {
	final ContentCacheCleaner owner;

	CacheCleanerListener(ContentCacheCleaner contentCacheCleaner) {
		owner = contentCacheCleaner;
	}

	@Override
	public void onUid(String account) {
		owner.clearContent(account);
	}
}
