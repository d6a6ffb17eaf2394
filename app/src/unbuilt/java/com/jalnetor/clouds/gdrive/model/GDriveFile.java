/*
 * A CloudFile that also carries the Drive link used for downloads; toString reports only whether
 * that link is set, not the link itself.
 */
package com.jalnetor.clouds.gdrive.model;

import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.commons.utils.StringUtils;

public class GDriveFile extends CloudFile {

	public String downloadUrl;

	public GDriveFile(String path, String id) {
		super(path, id);
	}

	@Override
	public String toString() {
		return String.format("%s. DownloadUrl: %b", super.toString(), !StringUtils.isNullOrEmpty(downloadUrl));
	}
}
