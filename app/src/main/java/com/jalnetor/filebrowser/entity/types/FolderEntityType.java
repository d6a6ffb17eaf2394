/*
 * Registers cloud type 1 for the source list, with its name, service class and icon.
 */
package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.info.CloudInfo;

/**
 * Box (CloudTypes 1).
 */
public class FolderEntityType extends CloudInfo {

	public FolderEntityType() {
		super(1, CloudTypes.names[1], BoxCloud.class);
		setIconRes(R.drawable.fbrowse_boxcom);
	}
}
