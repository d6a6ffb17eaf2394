/*
 * Base record for cloud files and folders: a slash-separated path, an optional id, a parent folder
 * and a date. Equality compares dates by time, then path, id and the parent chain, never any
 * folder's children. Copies come from Object's shallow clone, so a copy shares its parent and date
 * objects.
 */
package com.jalnetor.clouds.model.items;

import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CloudItem implements Cloneable {
	@Override
	public Object clone() throws CloneNotSupportedException {
		return duplicate();
	}

	/**
	 * SimpleDateFormat is not thread-safe, so toString formats under a lock on this shared
	 * instance.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public String path;
	public String id;
	public Folder2 parent;
	public Date date;

	public CloudItem(String path) {
		super();
		this.path = path;
		this.id = null;
	}

	public CloudItem(String path, String id) {
		super();
		this.path = path;
		this.id = id;
	}

	public String getName() {
		if (path == null) {
			return "";
		}
		// With no slash lastIndexOf gives -1 and the whole path is returned;
		// "MyStorage/Test/file1.txt" yields "file1.txt", and a trailing slash yields an empty
		// name.
		int position = path.lastIndexOf('/');
		return path.substring(position + 1);
	}

	@Override
	public String toString() {
		String dateText = "";
		if (date != null) {
			synchronized (DATE_FORMAT) {
				dateText = DATE_FORMAT.format(date);
			}
		}
		return String.format("Name: %s. Date: %s. Parent: %s. Id: %s", getName(),
				dateText, parent == null ? null : parent.getName(), id);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof CloudItem == false) {
			return false;
		}
		CloudItem other = (CloudItem) object;
		if ((date == other.date)
				|| (date != null && other.date != null && CompareUtils.compareLongs(date.getTime(), other.date.getTime()) == 0)) {
			if (StringUtils.isEqual(path, other.path) && StringUtils.isEqual(id, other.id)) {
				if (parent == other.parent) {
					return true;
				}
				if (parent != null && other.parent != null) {
					// Parents are matched with sameChain because Folder2.equals would compare
					// children, and each child's own parent check would lead back into it.
					if (sameChain(parent, other.parent)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Compares folders and their ancestors by date, path and id only, not by children.
	 */
	private static boolean sameChain(Folder2 a, Folder2 b) {
		// Walks both ancestor chains in step until the references meet, which includes both
		// reaching null above the top folder.
		for (; a != b; a = a.parent, b = b.parent) {
			if (a == null || b == null) {
				return false;
			}
			if (!StringUtils.isEqual(a.path, b.path) || !StringUtils.isEqual(a.id, b.id)) {
				return false;
			}
			if (a.date != b.date && (a.date == null || b.date == null || a.date.getTime() != b.date.getTime())) {
				return false;
			}
		}
		return true;
	}

	public CloudItem duplicate() {
		try {
			return (CloudItem) super.clone();
		} catch (CloneNotSupportedException error) {
			throw new RuntimeException(error);
		}
	}
}
