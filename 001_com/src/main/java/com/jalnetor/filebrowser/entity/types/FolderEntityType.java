package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.info.CloudInfo;

/**
 * Box (CloudTypes 1). The project's Box cloud (BoxCloud) lacks its folder, file and sign-in helpers,
 * so it makes none: newCloud fails.
 */
public class FolderEntityType extends CloudInfo {

	public FolderEntityType() {
		super(1, CloudTypes.names[1], null);
		setIconRes(R.drawable.fbrowse_boxcom);
	}
}
