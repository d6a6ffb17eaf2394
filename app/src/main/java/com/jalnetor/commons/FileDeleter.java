package com.jalnetor.commons;

import java.io.File;

/**
 * Deletes the app's own files and content; anything outside them is left alone.
 */
public interface FileDeleter {

	/**
	 * The number of rows deleted.
	 */
	int deleteUri(String uriString);

	boolean deleteFile(File file);

	boolean deleteTree(File file);
}
