/*
 * Contract for creating a folder under a parent and for deleting folders and files, either by item
 * or by location; failures surface as CloudException.
 */
package com.jalnetor.clouds.storage;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;

import java.io.File;

public interface FolderOperations {

	FolderItem createFolder(FolderItem parent, String name) throws CloudException;

	void deleteFolder(FolderItem folder) throws CloudException;

	void deleteFolder(FolderItem parent, String folderName) throws CloudException;

	void deleteFile(FileItem file) throws CloudException;

	/**
	 * Identifies the file to delete by a local File, a name and its parent folder.
	 */
	void deleteFile(File file, String newFileName, FolderItem parent) throws CloudException;
}
