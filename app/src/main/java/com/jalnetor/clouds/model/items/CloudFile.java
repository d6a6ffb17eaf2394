/*
 * A cloud item with a byte size and MIME type; equality adds these two fields to CloudItem's date,
 * path, id and parent checks.
 */
package com.jalnetor.clouds.model.items;

import com.jalnetor.commons.utils.StringUtils;

public class CloudFile extends CloudItem {
	public long size;
	public String mimeType;

	public CloudFile(String path, String id) {
		super(path, id);
	}

	public CloudFile(String path) {
		super(path);
	}

	/**
	 * A file can be read unless a kind of cloud says otherwise.
	 */
	public boolean isDownloadable() {
		return true;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof CloudFile == false) {
			return false;
		}
		CloudFile other = (CloudFile) object;
		// The instanceof test above keeps a Folder2 from equaling a CloudFile even when their
		// CloudItem fields match.
		if (super.equals(object) && StringUtils.isEqual(mimeType, other.mimeType) && size == other.size) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("%s. Size: %d. MimeType: %s", super.toString(), size, mimeType);
	}
}
