package com.jalnetor.clouds.api;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.conditions.Condition;

import java.io.File;

/**
 * progressListener may be null, because ProgressReportingBase skips reporting then. Returns the
 * CloudFile for the uploaded file.
 */
public interface FileUploader {
	/**
	 * Загружает файл
	 * 
	 * @param from
	 *            - файл на устройстве
	 * @param to
	 *            - путь к файлу, включая его имя. Например, MyStorage/Test/file1.txt
	 */
	CloudFile upload(File from, String to, Folder2 destinationFolder, ProgressListener progressListener,
			Condition condition) throws CloudException;
}
