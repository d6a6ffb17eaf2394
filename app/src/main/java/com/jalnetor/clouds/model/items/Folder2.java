/*
 * A folder whose children list starts as a shared, unmodifiable empty sentinel, and is marked as
 * loaded when a different list is assigned. Equality adds a name-by-name comparison of children to
 * CloudItem's checks, and copying also duplicates the children list.
 */
package com.jalnetor.clouds.model.items;

import com.jalnetor.clouds.helpers.CloudAccounts;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Folder2 extends CloudItem {
	/**
	 * Identity, not size, marks the loaded state: an empty ArrayList assigned after listing makes
	 * hasChildren true, and adding to EMPTY throws UnsupportedOperationException.
	 */
	private static final List<CloudItem> EMPTY = Collections.unmodifiableList(new ArrayList<CloudItem>());
	public List<CloudItem> children = EMPTY;

	@Override
	public CloudItem duplicate() {
		return copy();
	}

	public Folder2(String path, String id) {
		super(path, id);
	}

	public Folder2(String path) {
		super(path);
	}

	public boolean hasChildren() {
		return children != EMPTY;
	}

	public void clearChildren() {
		children = EMPTY;
	}

	@Override
	public String toString() {
		return String.format("%s. Contents: %d [%b]", super.toString(), children.size(), hasChildren());
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Folder2 == false) {
			return false;
		}
		Folder2 other = (Folder2) object;
		if (super.equals(object) == false) {
			return false;
		}
		if (children == other.children) {
			return true;
		}
		if (children == null || other.children == null) {
			return false;
		}
		if (other.children.size() != children.size()) {
			return false;
		}
		for (CloudItem child : children) {
			// Children are matched by name rather than by position, so their order in the two
			// lists does not matter.
			CloudItem otherChild = CloudAccounts.findItemByName(other.children, child.getName());
			if (otherChild == null) {
				return false;
			}
			if (child.equals(otherChild) == false) {
				return false;
			}
		}
		return true;
	}

	public Folder2 copy() {
		Folder2 folder2 = (Folder2) super.duplicate();
		if (folder2.children != EMPTY) {
			folder2.children = CollectionUtils.cloneList(folder2.children);
		}
		return folder2;
	}
}
