/*
 * A folder entry whose contents list starts as a shared empty sentinel; isLoaded tests identity
 * with that sentinel, so any other list assigned, even an empty one, marks the folder as loaded.
 * copy and clone give the copy its own list unless it holds the sentinel, and equality matches
 * children by name.
 */
package com.jalnetor.clouds.model2;

import com.jalnetor.clouds.utils.ItemUtils;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderItem extends CloudItem {
	private static final List<CloudItem> emptyContents;

	static {
		// Unmodifiable, so adding to an unloaded folder's contents throws instead of altering the
		// list all unloaded folders share.
		emptyContents = Collections.unmodifiableList(new ArrayList<CloudItem>());
	}

	public List<CloudItem> contents = emptyContents;

	public FolderItem(String path) {
		super(path);
	}

	public FolderItem(String path, String id) {
		super(path, id);
	}

	public boolean isLoaded() {
		return contents != emptyContents;
	}

	public void unload() {
		contents = emptyContents;
	}

	public FolderItem copy() {
		FolderItem folder = (FolderItem) super.clone();
		// The sentinel must stay the same object in the copy, or the copy would report itself as
		// loaded.
		if (folder.contents != emptyContents)
			folder.contents = CommonHelpers.copyToList(folder.contents);
		return folder;
	}

	public CloudItem clone() {
		// Routed through copy so a clone never shares a mutable contents list with its source.
		return copy();
	}

	public boolean equals(Object obj) {
		boolean is = false;
		if ((obj instanceof FolderItem)) {
			FolderItem that = (FolderItem) obj;

			// 1. Base
			if (!super.equals(obj))
				return false;
			// 2. Children
			// Identical
			if (this.contents == that.contents)
				is = true;
			else {
				// Comparing items
				if (this.contents == null || that.contents == null)
					return false;
				// With equal sizes, every child of this folder must find an equal child with the
				// same name in the other.
				if (that.contents.size() != this.contents.size())
					return false;

				for (CloudItem item : this.contents) {
					CloudItem other = ItemUtils.findByName(that.contents, item
							.getName());
					if (other == null)
						return false;
					if (!item.equals(other))
						return false;
				}

				is = true;
			}
		}
		return is;
	}

	public String toString() {
		return String.format("%s. Contents: %d [%b]", //
				super.toString(), contents.size(), isLoaded());
	}
}
