/*
 * Maps each HelperType to a new GDrive helper on every call; every helper except the login one is
 * bound to the given GDriveService.
 */
package com.jalnetor.clouds.gdrive.helpers;

import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.HelperType;

public class GDriveHelperFactory implements HelperFactory {

	private final GDriveService cloud;

	public GDriveHelperFactory(GDriveService aCloud) {
		cloud = aCloud;
	}

	@Override
	public CloudHelper createHelper(HelperType type) {
		if (type == HelperType.DIR)
			return new DirHelper(cloud);
		if (type == HelperType.DOWNLOAD)
			return new FileDownloadHelper(cloud);
		if (type == HelperType.IODELCREATE)
			return new FileModifyHelper(cloud);
		if (type == HelperType.UPLOAD)
			return new FileUploadHelper(cloud);
		if (type == HelperType.LOGIN)
			return new LoginHelper2();
		// Any other type ends in a RuntimeException carrying its name; a null type fails earlier
		// at toString with NullPointerException.
		throw new RuntimeException(type.toString());
	}

}
