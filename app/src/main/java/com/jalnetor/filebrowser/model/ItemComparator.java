package com.jalnetor.filebrowser.model;

import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.filebrowser.model.items.FolderItem;
import com.jalnetor.filebrowser.model.items.Item2;

import java.util.Comparator;

public class ItemComparator implements Comparator {
	
	public int compareItems(Item2 a, Item2 b) {
		if (a.getClass() == b.getClass()) { // same kind of item
			// desc order
			return CompareUtils.compareStrings(a.name, b.name) * -1;
		} else if (a instanceof FolderItem) {
			// folders always come first
			return -1; // a < b
		} else {
			return 1; // a > b
		}
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((Item2) lhs, (Item2) rhs);
	}
}
