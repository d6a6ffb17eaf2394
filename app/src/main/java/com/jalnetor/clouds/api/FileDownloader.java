package com.jalnetor.clouds.api;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.items.CloudFile;

import java.io.InputStream;

/**
 * Implemented by BaseStreamCloud subclasses, which read file content through the returned stream.
 */
public interface FileDownloader {
	/**
	 * Возвращает поток для чтения данных файла
	 */
	InputStream openStream(CloudFile file) throws CloudException;
}
