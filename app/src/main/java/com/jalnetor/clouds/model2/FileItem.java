/*
 * A file entry that adds a MIME type and byte size to CloudItem, and counts both in equality and
 * toString.
 */
package com.jalnetor.clouds.model2;

import com.jalnetor.pub.commons.utils.StringUtils;

public class FileItem extends CloudItem {
	public String mimeType;
	public long size;

	public FileItem(String path) {
		super(path);
	}

	public FileItem(String path, String id) {
		super(path, id);
	}

	public boolean canDownload() {
		return true;
	}

	public boolean equals(Object obj) {
		boolean is = false;
		if ((obj instanceof FileItem)) {
			FileItem that = (FileItem) obj;
			// 1. Base
			if (!super.equals(obj))
				return false;

			// 2. Mime
			if (!StringUtils.equals(this.mimeType, that.mimeType))
				return false;

			// 3. Size
			if (this.size != that.size)
				return false;

			is = true;
		}
		return is;
	}

	public String toString() {
		return String.format("%s. Size: %d. MimeType: %s", //
				super.toString(), size, mimeType);
	}
}
