/*
 * Maps each HelperType to a new Box helper; every helper except the login helper gets the
 * provider.
 */
package com.jalnetor.clouds.box.helpers;

import com.jalnetor.clouds.box.BoxCloudProvider;
import com.jalnetor.clouds.helpers.Helper;
import com.jalnetor.clouds.helpers.HelperType;
import com.jalnetor.clouds.helpers.HelpersGetter;

public class BoxHelpersFactory implements HelpersGetter {

	public BoxHelpersFactory(BoxCloudProvider cloud) {
		this.cloud = cloud;
	}

	@Override
	public Helper createHelper(HelperType type) {
		Helper helper = null;
		// Each call builds a new instance, and AbstractCloudProvider does the caching. A type with
		// no branch throws RuntimeException carrying its name, and a null type throws
		// NullPointerException at toString.
		if (type == HelperType.DIR)
			helper = new BoxDirHelper(cloud);
		else if (type == HelperType.DOWNLOAD)
			helper = new BoxDownloadHelper(cloud);
		else if (type == HelperType.IODELCREATE)
			helper = new BoxIoDelCreateHelper(cloud);
		else if (type == HelperType.UPLOAD)
			helper = new BoxUploadHelper(cloud);
		else if (type == HelperType.LOGIN)
			helper = new BoxLoginHelper();
		else
			throw new RuntimeException(type.toString());
		return helper;
	}

	private final BoxCloudProvider cloud;

}
