/*
 * Contract for opening a cloud file's content as an InputStream, failing with CloudException.
 */
package com.jalnetor.clouds.storage;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FileItem;

import java.io.InputStream;

public interface FileReader2 {

	InputStream getFile(FileItem file) throws CloudException;
}
