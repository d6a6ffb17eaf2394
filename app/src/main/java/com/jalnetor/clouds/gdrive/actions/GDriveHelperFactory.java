/*
 * Maps each helper type to a new Drive helper bound to the service; the login helper is built
 * without it, and any other type raises a RuntimeException carrying the type's name.
 */
package com.jalnetor.clouds.gdrive.actions;

import com.jalnetor.clouds.helpers.Helper;
import com.jalnetor.clouds.helpers.HelpersGetter;
import com.jalnetor.clouds.helpers.HelperType;
import com.jalnetor.clouds.gdrive.GDriveService;

public class GDriveHelperFactory implements HelpersGetter {
	private final GDriveService service;

	public GDriveHelperFactory(GDriveService service) {
		this.service = service;
	}

	/**
	 * Returns a fresh instance on every call; nothing is cached.
	 */
	@Override
	public Helper createHelper(HelperType type) {
		if (type == HelperType.DIR) {
			return new GDriveDirHelper(service);
		}
		if (type == HelperType.DOWNLOAD) {
			return new GDriveDownloadHelper(service);
		}
		if (type == HelperType.IODELCREATE) {
			return new GDriveFileOperations(service);
		}
		if (type == HelperType.UPLOAD) {
			return new GDriveUploader(service);
		}
		if (type == HelperType.LOGIN) {
			return new GDriveLoginHelper();
		}
		throw new RuntimeException(type.toString());
	}
}
