/*
 * Maps each requested HelperType to a OneDrive helper and passes the one stored OneDriveEntity to
 * the directory, download, delete/create and upload helpers.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.HelperType;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;

public class OneDriveHelpersGetter implements HelperFactory {
	private OneDriveEntity _entity;

	public OneDriveHelpersGetter(OneDriveEntity onedriveEntity) {
		_entity = onedriveEntity;
	}

	@Override
	public CloudHelper createHelper(HelperType type) {
		if (type == HelperType.DIR)
			return new OneDriveDirHelper(_entity);
		if (type == HelperType.DOWNLOAD)
			return new OneDriveDownloadHelper(_entity);
		if (type == HelperType.IODELCREATE)
			return new OneDriveIODelCreateHelper(_entity);
		if (type == HelperType.UPLOAD)
			return new OneDriveUploadHelper(_entity);
		// The login helper is the only one built without the entity.
		if (type == HelperType.LOGIN)
			return new OneDriveLoginer();
		// Any other type fails with an unchecked exception whose message is the type's name.
		throw new RuntimeException(type.toString());
	}
}
