/*
 * Opens a read stream for a OneDrive file by downloading its id plus "/content" through the
 * entity's Live Connect client.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.FileCloudHelper;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.utils.http.HttpCalls;

import java.io.InputStream;

public class OneDriveDownloadHelper extends FileCloudHelper {
	private final OneDriveEntity _entity;

	public OneDriveDownloadHelper(OneDriveEntity entity) {
		super("OneDrive");
		_entity = entity;
	}

	@Override
	public InputStream getFile(FileItem fileItem) throws CloudException {
		track("Get filestream: %s", fileItem);
		InputStream is = null;
		try {
			is = _entity.getConClient().download(fileItem.id + "/content").getStream();
		} catch (Exception e) {
			HttpCalls.reportError(e);
		}
		// Null is returned when the download threw and reportError did not throw in turn.
		return is;
	}
}
