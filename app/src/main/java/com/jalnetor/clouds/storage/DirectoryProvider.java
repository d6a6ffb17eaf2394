/*
 * Contract for getting a FolderItem either with no argument or from a given parent folder.
 */
package com.jalnetor.clouds.storage;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FolderItem;

public interface DirectoryProvider {

	FolderItem dir() throws CloudException;

	FolderItem dir(FolderItem parent) throws CloudException;

}
