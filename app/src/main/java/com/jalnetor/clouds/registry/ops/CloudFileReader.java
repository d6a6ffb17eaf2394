/*
 * Declares opening an InputStream on a cloud file's content, failing with CloudException.
 */
package com.jalnetor.clouds.registry.ops;

import com.jalnetor.clouds.model.files.CloudFile;
import com.jalnetor.clouds.exceptions.CloudException;

import java.io.InputStream;

public interface CloudFileReader {
	public InputStream getFile(CloudFile file) throws CloudException;
}
