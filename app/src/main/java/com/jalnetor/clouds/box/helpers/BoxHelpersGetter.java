/*
 * Builds a new Box helper for each request by matching on the helper type. The directory,
 * download, create/delete and upload helpers receive the BoxCloud they serve, while the login
 * helper takes no arguments. A type not matched below raises a RuntimeException carrying the
 * type's name.
 */
package com.jalnetor.clouds.box.helpers;

import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.HelperType;

public class BoxHelpersGetter implements HelperFactory {

	private final BoxCloud cloud;

	public BoxHelpersGetter(final BoxCloud cloud) {

		this.cloud = cloud;
	}

	@Override
	public CloudHelper createHelper(final HelperType type) {

		CloudHelper helper;

		if (type == HelperType.DIR) {
			helper = new BoxDirHelper(cloud);
		} else if (type == HelperType.DOWNLOAD) {
			helper = new BoxDownloadHelper(cloud);
		} else if (type == HelperType.IODELCREATE) {
			helper = new BoxIoDelCreateHelper(cloud);
		} else if (type == HelperType.UPLOAD) {
			helper = new BoxUploadHelper(cloud);
		} else if (type == HelperType.LOGIN) {
			helper = new BoxLogin();
		} else
			throw new RuntimeException(type.toString());

		return helper;
	}
}
