/*
 * Stores, opens and deletes downloaded content files at paths built by PartialCachePaths.
 * FileStorage handles the existence check, reads and writes, while the delete methods work on File
 * objects directly.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.FileStorage;
import com.elmelia.exceptions.InvalidArgumentException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ContentCache {
	private FileStorage storage;
	private PartialCachePaths pathBuilder;
	private FileDeleter fileSystem;

	@Inject
	public ContentCache(FileStorage storage, PartialCachePaths pathBuilder, FileDeleter fileSystem) {
		this.storage = storage;
		this.pathBuilder = pathBuilder;
		this.fileSystem = fileSystem;
	}

	/**
	 * Writes the stream only when no file exists at the path yet, creating the parent directory
	 * first, and returns that path. When a file already exists, it returns null without reading
	 * the stream.
	 */
	public String store(String folder, String contentId, InputStream is) throws IOException {
		String path = pathBuilder.contentPath(folder, contentId);

		if (storage.fileExists(path)) {
			path = null;
		} else {
			storage.ensureParentDir(path);
			storage.writeStreamToFile(is, path);
		}

		return path;
	}

	public InputStream openContent(String folder, String contentId) throws IOException {
		// A null contentId is rejected here and in deleteContent, but store does not check it.
		if (null == contentId) {
			throw new InvalidArgumentException("contentId can't be null.");
		}

		String path = pathBuilder.contentPath(folder, contentId);
		return storage.openInput(path);
	}

	public boolean deleteContent(String folder, String contentId) {
		if (null == contentId) {
			throw new InvalidArgumentException("contentId can't be null.");
		}

		String path = pathBuilder.contentPath(folder, contentId);
		// Deletes one content path through CollectionUtils.deleteRecursive and returns its boolean
		// result.
		return CollectionUtils.deleteRecursive(new File(path));
	}

	/**
	 * Removes the whole folder directory through the injected FileDeleter.
	 */
	public boolean deletePartial(String folder) {
		String path = pathBuilder.folderPath(folder);
		return fileSystem.deleteTree(new File(path));
	}
}
