/*
 * A Drive file entry that adds the download URL; it counts as downloadable only with a non-empty
 * URL, and toString reports just whether one exists.
 */
package com.jalnetor.clouds.gdrive.model;

import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.pub.commons.utils.StringUtils;

public class GDriveFile extends CloudFile {
	public String downloadUrl;

	public GDriveFile(String name, String id) {
		super(name, id);
	}

	@Override
	public boolean isDownloadable() {
		return StringUtils.isNullOrEmpty(downloadUrl) == false;
	}

	@Override
	public String toString() {
		return String.format("%s. DownloadUrl: %b", super.toString(), StringUtils.isNullOrEmpty(downloadUrl) == false);
	}
}
