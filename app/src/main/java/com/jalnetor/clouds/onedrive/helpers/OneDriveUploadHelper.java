/*
 * Uploads a local file into a OneDrive folder with overwrite on, passing the progress listener and
 * break flag on to the client. The id and name in the upload reply build the returned FileItem.
 * When the parent has a modified value, the new item is fetched again by id and parsed in full.
 * Exceptions that HttpCalls.isCancelled recognises are not reported; any other failure goes to
 * reportError.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.ProgressUploadHelper;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.clouds.utils.http.HttpCalls;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.OverwriteOption;

import java.io.File;

import org.json.JSONObject;

public class OneDriveUploadHelper extends ProgressUploadHelper {
	private final OneDriveEntity _entity;

	public OneDriveUploadHelper(OneDriveEntity entity) {
		super("OneDrive");
		_entity = entity;
	}

	@Override
	public FileItem uploadFile(File file, String name, FolderItem parent, OnProgressListener onProgress, BreakFlag breakFlag) throws CloudException {
		FileItem newFile = null;
		try {
			long size = file.length();
			// A null name falls back to the local file's name.
			if (name == null)
				name = file.getName();
			track("Upload file: %s. Size: %d. Path: %s", name, size, parent.id);
			LiveOperation uploadOperation = _entity.getConClient().upload(parent.id, name, file, OverwriteOption.Overwrite, onProgress, breakFlag);
			JSONObject result = OneDriveUtils.getResultOrThrowError(uploadOperation);
			String id = result.getString("id");
			String nameNew = JsonUtils.getString(result, "name");
			// With no modified value on the parent, only the name and id are filled in. Otherwise
			// a second request by id fetches the full metadata.
			if (parent.modified == null)
				newFile = new FileItem(nameNew, id);
			else {
				LiveOperation operation = _entity.getConClient().get(id);
				result = OneDriveUtils.getResultOrThrowError(operation);
				newFile = (FileItem) OneDriveUtils.parseEntry(result, parent);
			}
		} catch (Exception e) {
			// A cancelled upload returns null without reporting an error.
			if (!HttpCalls.isCancelled(e))
				HttpCalls.reportError(e);
		}
		return newFile;
	}
}
