/*
 * Adds bookmarks from the shared BookmarkCache to a folder list. It can drop bookmarks that belong
 * to other accounts and bookmarks whose path is a local URI. Both filtering choices are fixed when
 * the object is built.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;

import java.util.List;

public class BookmarkFolderFilter {
	private boolean hideSpecial;
	private boolean filterByEmail;
	private String email;
	private BookmarkCache bookmarks;

	public BookmarkFolderFilter(boolean filterByEmail, String email, boolean hideSpecial) {
		bookmarks = ServiceLocator.get(BookmarkCache.class);
		this.filterByEmail = filterByEmail;
		this.email = email;
		this.hideSpecial = hideSpecial;
	}

	/**
	 * Appends to fs and never clears it, so bookmark items follow whatever the caller already put
	 * there. They are added in the order the cache returns them.
	 */
	public void addBookmarks(List<FolderItem> fs) {
		for (Bookmark bookmark : bookmarks.getBookmarks()) {
			// The email check applies only when filterByEmail is set. With it off, bookmarks of
			// every account pass this step.
			if (filterByEmail && !CollectionUtils.areEqual((Object) email, (Object) bookmark.email)) {
				continue;
			}
			if (hideSpecial && FolderNames.isLocalUri(bookmark.path)) {
				continue;
			}
			FolderItem item = FolderItem.fromBookmark(bookmark);
			fs.add(item);
		}
	}
}
