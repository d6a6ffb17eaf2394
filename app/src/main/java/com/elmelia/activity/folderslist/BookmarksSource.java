/*
 * Adds one FolderItem per bookmark in the shared BookmarkCache to a caller's list. When
 * filterByAccount is set it skips bookmarks whose email differs from accountEmail, and when
 * skipLocal is set it skips bookmarks on local folders. The presenter calls it on each reload, so
 * the bookmarks are read from the cache every time.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.checks.FolderNames;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;

import java.util.List;

public class BookmarksSource {
	private boolean filterByAccount;
	private String accountEmail;
	private boolean skipLocal;
	private BookmarkCache bookmarkStore = ServiceLocator.get( BookmarkCache.class );

	public BookmarksSource(boolean filterByAccount, String accountEmail, boolean skipLocal) {
		this.filterByAccount = filterByAccount;
		this.accountEmail = accountEmail;
		this.skipLocal = skipLocal;
	}

	/**
	 * Appends in the cache's order. It neither clears folders nor removes items already in it.
	 */
	public void addBookmarks( List<FolderItem> folders ) {
		for ( Bookmark bookmark : bookmarkStore.getBookmarks() ) {
			if ( filterByAccount && !CommonHelpers.equalsNullable( ( Object )accountEmail, ( Object )bookmark.email ) ) {
				continue;
			}

			if ( skipLocal && FolderNames.isLocalFolder( bookmark.path ) ) {
				continue;
			}

			folders.add( FolderItem.fromBookmark( bookmark ) );
		}
	}
}
