/*
 * Orders folder items by name with String.compareTo, which is case-sensitive: "Zeta" sorts before
 * "archive" because uppercase letters have lower code points.
 */
package com.elmelia.activity.folderslist;

import java.util.Comparator;

class FolderNameComparator implements Comparator {
    final FolderListLoader owner;

    FolderNameComparator(FolderListLoader owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((FolderItem) o1, (FolderItem) o2);
    }

    public int compareByName(FolderItem op1, FolderItem op2) {
        return op1.name.compareTo(op2.name);
    }
}
