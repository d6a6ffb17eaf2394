/*
 * Orders Bookmark objects by ascending id through a signed integer comparison, used to sort the
 * cache's bookmark list; both arguments are cast to Bookmark.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class BookmarkIdComparator implements Comparator {
    final BookmarkCache owner;

    BookmarkIdComparator(BookmarkCache bookmarkCache) {
        this.owner = bookmarkCache;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareIds((Bookmark) o1, (Bookmark) o2);
    }

    public int compareIds(Bookmark o1, Bookmark o2) {
        return CompareUtils.compareIntsSigned(o1.id, o2.id);
    }
}
