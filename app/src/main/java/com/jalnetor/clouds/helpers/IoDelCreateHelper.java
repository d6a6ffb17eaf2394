package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.storage.FolderOperations;
import com.jalnetor.clouds.utils.ItemUtils;

import java.io.File;

/**
 * Base of the helper that creates and deletes a cloud's items. Deleting by name lists the parent
 * through the cloud's listing helper and deletes the item of that name, if there is one.
 */
public abstract class IoDelCreateHelper extends CloudHelper implements FolderOperations {
	public IoDelCreateHelper(String name) {
		super(name);
	}

	protected abstract DirectoryHelper getDirHelper();

	@Override
	public void deleteFolder(FolderItem parent, String folderName) throws CloudException {
		CloudItem item = findChild(parent, folderName);
		if (item instanceof FolderItem)
			deleteFolder((FolderItem) item);
	}

	/**
	 * Deletes the cloud's copy of file: the one named newFileName (or, when that is null, as the
	 * file) in parent.
	 */
	@Override
	public void deleteFile(File file, String newFileName, FolderItem parent) throws CloudException {
		CloudItem item = findChild(parent, newFileName == null ? file.getName() : newFileName);
		if (item instanceof FileItem)
			deleteFile((FileItem) item);
	}

	private CloudItem findChild(FolderItem parent, String name) throws CloudException {
		FolderItem listed = getDirHelper().dir(parent);
		return listed == null || listed.contents == null ? null : ItemUtils.findByName(listed.contents, name);
	}
}
