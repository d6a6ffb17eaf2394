/*
 * Extends the shared comparator constants with app-specific orderings: entries by name, folder
 * nodes by path segments, and address book groups by name ignoring case.
 */
package com.elmelia;

import com.jalnetor.commons.NamedEntry;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.mbox.folders.FolderNode;

import java.util.Comparator;

public interface Comparators extends com.jalnetor.commons.utils.Comparators {
	public static final Comparator<NamedEntry> nameComparator = new EntryNameComparator();
	public static final Comparator<FolderNode> pathComparator = new MboxPathComparator();
	public static final Comparator<Group> groupComparator = new GroupNameComparator();
}
