package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.info.CloudInfo;

/**
 * Google Drive (CloudTypes 2). No cloud of the file browser's kind (CloudBase2) stands for it in the project, so it makes none: newCloud fails.
 */
public class ArchiveEntityType extends CloudInfo {

	public ArchiveEntityType() {
		super(2, CloudTypes.names[2], null);
		setIconRes(R.drawable.fbrowse_gdrive);
	}
}
