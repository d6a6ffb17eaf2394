package com.jalnetor.clouds.base;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.items.Folder2;

import java.io.File;

/**
 * Base of a cloud's create and delete operations; getLister gives the listing helper of the same
 * cloud. Renaming and path uploads are not offered by the clouds here: no screen asks for them.
 */
public abstract class BaseOperations extends IoDelete {
	public BaseOperations(String tag) {
		super(tag);
	}

	protected abstract BaseCloud getLister();

	@Override
	public void renameFolder(Folder2 folder, String newName) throws CloudException {
		throw new UnsupportedOperationException("renameFolder");
	}

	@Override
	public void uploadFile(File file, String toPath, Folder2 destinationFolder) throws CloudException {
		throw new UnsupportedOperationException("uploadFile");
	}
}
