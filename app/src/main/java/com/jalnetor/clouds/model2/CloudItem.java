/*
 * Base model for a remote file or folder: path, id, modification time and parent link. Equality
 * compares these fields and walks the parent chain with sameChain instead of calling the parents'
 * equals, so folder contents are not compared recursively. getName derives the last path segment,
 * and toString formats the date through one shared, synchronized formatter.
 */
package com.jalnetor.clouds.model2;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CloudItem implements Cloneable {
	/**
	 * Shared by every instance, so formatting must hold its lock.
	 */
	private static SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public String path;
	public String id;
	public Date modified;
	public FolderItem parent;

	public CloudItem(String path) {
		this.path = path;
		this.id = null;
	}

	public CloudItem(String path, String id) {
		this.path = path;
		this.id = id;
	}

	public CloudItem clone() {
		try {
			return (CloudItem) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean equals(Object obj) {
		boolean is = false;
		if (obj instanceof CloudItem) {
			CloudItem that = (CloudItem) obj;
			// 1. modified
			if (this.modified != that.modified) {
				if (this.modified == null || that.modified == null)
					return false;
				// Times are compared in milliseconds, so two distinct Date objects for the same
				// instant are equal; two null dates are equal too.
				if (CompareUtils.compareLongs(this.modified.getTime(), that.modified
						.getTime()) != 0)
					return false;
			}

			// 2. Path
			if (!StringUtils.equals(this.path, that.path))
				return false;
			// 3. Id
			if (!StringUtils.equals(this.id, that.id))
				return false;

			// 4. Parent
			// Identical
			if (this.parent == that.parent)
				is = true;
			else {
				// Comparing parents
				if (this.parent == null || that.parent == null)
					return false;
				if (!sameChain(this.parent, that.parent))
					return false;
				is = true;
			}
		}
		return is;
	}

	/**
	 * Compares folders and their ancestors by modified time, path and id only.
	 */
	private static boolean sameChain(FolderItem a, FolderItem b) {
		// Walks both ancestor chains in step until they reach the same object, which includes both
		// becoming null; a chain that ends first makes them unequal.
		for (; a != b; a = a.parent, b = b.parent) {
			if (a == null || b == null)
				return false;
			if (!StringUtils.equals(a.path, b.path) || !StringUtils.equals(a.id, b.id))
				return false;
			if (a.modified != b.modified && (a.modified == null || b.modified == null
					|| a.modified.getTime() != b.modified.getTime()))
				return false;
		}
		return true;
	}

	public String getName() {
		if (CommonHelpers.isNullOrEmptyString(path))
			return "";

		String name;
		int idx = path.lastIndexOf('/');
		// A trailing separator is ignored: "a/b/" gives "b", "a/b.txt" gives "b.txt", a path with
		// no separator is returned whole, and "/" gives "".
		if (idx == path.length() - 1) {
			String path2 = path.substring(0, idx);
			idx = path2.lastIndexOf('/');
			name = path2.substring(idx + 1);
		} else
			name = path.substring(idx + 1);
		return name;
	}

	public String toString() {
		String dateText = "";
		if (modified != null) {
			// SimpleDateFormat is not thread-safe, hence the lock on the shared instance.
			synchronized (_sdf) {
				dateText = _sdf.format(modified);
			}
		}
		return String.format("Name: %s. Date: %s. Parent: %s. Id: %s", //
				getName(), //
				dateText, //
				parent != null ? parent.getName() : null, //
				id);
	}
}
