package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.info.CloudInfo;

/**
 * OneDrive (CloudTypes 3). No cloud of the file browser's kind (CloudBase2) stands for it in the project, so it makes none: newCloud fails.
 */
public class ContactEntityType extends CloudInfo {

	public ContactEntityType() {
		super(3, CloudTypes.names[3], null);
	}
}
