/*
 * Extends FileItem with a download URL; the item counts as downloadable only when that URL is
 * non-null and non-empty, and toString reports only whether it is set, never the URL itself.
 */
package com.jalnetor.clouds.gdrive.file;

import static com.jalnetor.pub.commons.utils.StringUtils.isNullOrEmpty;

import com.jalnetor.clouds.model2.FileItem;

public class GDriveFile extends FileItem {

	public String downloadUrl;

	public GDriveFile(String aPath, String aFileId) {
		super(aPath, aFileId);
	}

	@Override
	public boolean canDownload() {
		return !isNullOrEmpty(downloadUrl);
	}

	@Override
	public String toString() {
		String s = "%s. DownloadUrl: %b";
		String s2 = super.toString();
		return String.format(s, s2, !isNullOrEmpty(downloadUrl));
	}

}
