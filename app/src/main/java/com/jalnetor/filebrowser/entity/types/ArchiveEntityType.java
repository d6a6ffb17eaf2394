/*
 * Registers cloud type 2 for the source list; the same index picks its display name from
 * CloudTypes.names, and the icon is set after construction.
 */
package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.info.CloudInfo;

/**
 * Google Drive (CloudTypes 2).
 */
public class ArchiveEntityType extends CloudInfo {

	public ArchiveEntityType() {
		super(2, CloudTypes.names[2], GDriveService.class);
		setIconRes(R.drawable.fbrowse_gdrive);
	}
}
