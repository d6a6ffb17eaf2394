/*
 * Maps each ProviderType to a new operation object bound to the shared GDriveCloud. A fresh
 * instance is made on every call, and any type not listed throws a RuntimeException carrying the
 * type's name.
 */
package com.jalnetor.clouds.gdrive.operations;

import com.jalnetor.clouds.base.LoggingBase;
import com.jalnetor.clouds.base.ProviderFactory;
import com.jalnetor.clouds.base.ProviderType;
import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.gdrive.client.GDriveClient;

public class OperationFactory implements ProviderFactory {

	private final GDriveCloud cloud;

	public OperationFactory(GDriveCloud cloud) {
		this.cloud = cloud;
	}

	@Override
	public LoggingBase createCloud(ProviderType type) {
		LoggingBase op;
		if (type == ProviderType.DIR)
			op = new FolderLister(cloud);
		else if (type == ProviderType.DOWNLOAD)
			op = new FileDownloader(cloud);
		else if (type == ProviderType.IODELCREATE)
			op = new FolderOperations(cloud);
		else if (type == ProviderType.UPLOAD)
			op = new FileUploader(cloud);
		else if (type == ProviderType.LOGIN)
			op = new GDriveClient();
		else
			throw new RuntimeException(type.toString());
		return op;
	}
}
