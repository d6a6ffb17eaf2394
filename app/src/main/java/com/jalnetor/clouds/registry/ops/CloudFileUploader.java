/*
 * Declares uploading a named file from a local folder into a cloud parent; it reports progress to
 * a listener, takes a BreakFlag and returns the resulting CloudFile.
 */
package com.jalnetor.clouds.registry.ops;

import com.jalnetor.clouds.model.files.CloudFile;
import com.jalnetor.clouds.model.files.CloudFolder;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

public interface CloudFileUploader {
	public CloudFile uploadFile(File folder, String fileName, CloudFolder parent, OnProgressListener progress, BreakFlag breakFlag) throws CloudException;
}
