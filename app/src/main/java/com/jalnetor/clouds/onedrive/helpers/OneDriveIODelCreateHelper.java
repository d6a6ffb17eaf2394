/*
 * Deletes and creates OneDrive items through the entity's Live Connect client. File and folder
 * deletion share one path that deletes by item id. Folder creation posts the new name to the
 * parent id and parses the reply. When the server answers "resource_already_exists", the existing
 * folder is found instead by listing the parent with OneDriveDirHelper and searching that listing
 * by name, so asking again for a folder that exists returns it.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.InternalException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.clouds.utils.ItemUtils;
import com.jalnetor.clouds.utils.http.HttpCalls;
import com.jalnetor.commons.utils.CommonHelpers;

import org.json.JSONObject;

public class OneDriveIODelCreateHelper extends IoDelCreateHelper {
	private final OneDriveEntity _entity;

	public OneDriveIODelCreateHelper(OneDriveEntity entity) {
		super("OneDrive");
		_entity = entity;
	}

	@Override
	public void deleteFile(FileItem fileItem) throws CloudException {
		track("Delete file: %s", fileItem);
		delete(fileItem);
	}

	@Override
	public void deleteFolder(FolderItem folderItem) throws CloudException {
		track("Delete folder: %s", folderItem);
		delete(folderItem);
	}

	/**
	 * Files and folders are removed the same way, by the item's id alone.
	 */
	private void delete(CloudItem folderItem) throws CloudException {
		try {
			_entity.getConClient().delete(folderItem.id);
		} catch (Exception e) {
			HttpCalls.reportError(e);
		}
	}

	@Override
	public FolderItem createFolder(FolderItem parent, String newName) throws CloudException {
		track("Create folder: %s. Parent: %s", newName, parent);
		FolderItem created = null;
		try {
			JSONObject params = new JSONObject();
			// The POST body holds only the new folder's name and is sent to the parent's id.
			params.put("name", newName);
			// Create folder
			JSONObject result = OneDriveUtils.getResultOrThrowError(_entity.getConClient().post(parent.id, params));
			// The cast assumes the reply parses as a folder entry.
			created = (FolderItem) OneDriveUtils.parseEntry(result, parent);
		} catch (Exception e) {
			// Only a ServerException with error code "resource_already_exists" is recovered from.
			// Every other failure goes to reportError, and created stays null if that returns.
			if (e instanceof ServerException
					&& CommonHelpers.equalsNullable((Object) ((ServerException) e).errorCode, (Object) "resource_already_exists"))
				created = getExistsDirectory(parent, newName);
			else
				HttpCalls.reportError(e);
		}
		return created;
	}

	private FolderItem getExistsDirectory(FolderItem parent, String newName) throws CloudException {
		try {
			OneDriveDirHelper dirHelper = new OneDriveDirHelper(_entity);
			// dir replaces parent.contents with a fresh listing, and findByName then searches that
			// listing.
			parent = dirHelper.dir(parent);
			CloudItem found = ItemUtils.findByName(parent.contents, newName);
			// A null result and a file with that name are treated alike: both raise
			// InternalException.
			if (!(found instanceof FolderItem))
				throw new InternalException("Cann't find folder by name '" + newName + "'");
			return (FolderItem) found;
		} catch (CloudException e) {
			HttpCalls.reportError(e);
			return null;
		}
	}

	@Override
	protected DirectoryHelper getDirHelper() {
		return new OneDriveDirHelper(_entity);
	}
}
