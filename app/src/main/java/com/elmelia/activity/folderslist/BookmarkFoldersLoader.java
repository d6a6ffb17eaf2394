/*
 * Turns stored bookmarks into folder items for a caller's list, optionally keeping one account's
 * bookmarks and dropping hidden paths; the repository is looked up once, at construction.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.helpers.FolderNames;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarksRepository;

import java.util.List;

public class BookmarkFoldersLoader {
    private BookmarksRepository bookmarks;
    private String email;
    private boolean filterByEmail;
    private boolean skipHidden;

    public BookmarkFoldersLoader(boolean filterByEmail, String email, boolean skipHidden) {
        bookmarks = ServiceLocator.get(BookmarksRepository.class);
        this.filterByEmail = filterByEmail;
        this.email = email;
        this.skipHidden = skipHidden;
    }

    /**
     * Appends rather than replaces, so items already in the list stay ahead of the bookmarks,
     * which keep repository order.
     */
    public void loadFolders(List<FolderItem> folders) {
        for (Bookmark bookmark : bookmarks.getAll()) {
            // The email check runs first: with filterByEmail true and email "a", a bookmark for
            // "b" is skipped before its path is looked at.
            if (filterByEmail && !CollectionUtils.areEqual((Object) email, (Object) bookmark.email)) {
                continue;
            }

            if (skipHidden && FolderNames.isHidden(bookmark.path)) {
                continue;
            }

            folders.add(FolderItem.fromBookmark(bookmark));
        }
    }
}
