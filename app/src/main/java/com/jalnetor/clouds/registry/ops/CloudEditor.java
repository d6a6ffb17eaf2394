/*
 * Declares folder creation and the deletion of files and folders, either by their cloud entries or
 * by a name within a parent folder; the file variant by name also takes a local File. All
 * operations may throw CloudException.
 */
package com.jalnetor.clouds.registry.ops;

import com.jalnetor.clouds.model.files.CloudFile;
import com.jalnetor.clouds.model.files.CloudFolder;
import com.jalnetor.clouds.exceptions.CloudException;

import java.io.File;

public interface CloudEditor {
	public CloudFolder createFolder(CloudFolder parent, String name) throws CloudException;

	public void deleteFile(CloudFile file) throws CloudException;

	public void deleteFile(File folder, String fileName, CloudFolder parent) throws CloudException;

	public void deleteFolder(CloudFolder folder) throws CloudException;

	public void deleteFolder(CloudFolder parent, String folderName) throws CloudException;
}
