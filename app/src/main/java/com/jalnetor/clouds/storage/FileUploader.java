/*
 * Contract for uploading a local file under a chosen name into a parent folder, returning a
 * FileItem while reporting progress and taking a BreakFlag.
 */
package com.jalnetor.clouds.storage;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

public interface FileUploader {

	FileItem uploadFile(File file, String fileName, FolderItem parent, OnProgressListener progress, BreakFlag breakFlag)
			throws CloudException;

}
