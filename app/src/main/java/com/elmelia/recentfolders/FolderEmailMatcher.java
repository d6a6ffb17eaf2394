/*
 * Predicate used by RecentFoldersCache.indexOfEmail. It accepts a RecentFolder whose path equals
 * the given string, which removeFolder passes in as the folder path.
 */
package com.elmelia.recentfolders;

import com.jalnetor.commons.Predicate;
import com.jalnetor.commons.utils.CollectionUtils;

class FolderEmailMatcher implements Predicate<RecentFolder> {
	final RecentFoldersCache cache;
	private final String email;

	FolderEmailMatcher(RecentFoldersCache cache, String email) {
		this.cache = cache;
		this.email = email;
	}

	@Override
	public boolean test(RecentFolder rhs) {
		return CollectionUtils.areEqual(rhs.path, email);
	}
}
