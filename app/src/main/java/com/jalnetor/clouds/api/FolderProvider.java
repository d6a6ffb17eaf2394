/*
 * Reads one folder's listing as a Folder2, and reads the account's root folder.
 */
package com.jalnetor.clouds.api;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.items.Folder2;

public interface FolderProvider {
	Folder2 listFolder(Folder2 folder) throws CloudException;

	Folder2 getRootFolder() throws CloudException;
}
