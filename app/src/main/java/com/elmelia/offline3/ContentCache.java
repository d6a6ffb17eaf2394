/*
 * Stores content parts as files in a directory for each file, with the paths taken from
 * PartialCachePaths. Files are opened and written through FileStorage and deleted through
 * FileDeleter.
 */
package com.elmelia.offline3;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.FileStorage;
import com.elmelia.exceptions.InvalidArgumentException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ContentCache {

	private FileStorage store;
	private PartialCachePaths paths;
	private FileDeleter files;

	@Inject
	public ContentCache(FileStorage fileStorage, PartialCachePaths paths, FileDeleter files) {
		this.store = fileStorage;
		this.paths = paths;
		this.files = files;
	}

	public InputStream openContent(String file, String contentId) throws IOException {
		// A null id is rejected because String.format would turn it into a part literally named
		// "null".
		if (contentId == null) {
			throw new InvalidArgumentException("contentId can't be null.");
		}

		String path = paths.forContentPart(file, contentId);
		return store.openInput(path);
	}

	public String saveContent(String file, String contentId, InputStream source) throws IOException {
		String path = paths.forContentPart(file, contentId);
		// An existing part is never overwritten. null tells the caller that nothing was written,
		// while a new write returns its path.
		if (store.fileExists(path)) {
			return null;
		}
		store.ensureParentDir(path);
		store.writeStreamToFile(source, path);
		return path;
	}

	public boolean deleteContent(String file) {
		String path = paths.forContent(file);
		// Removes the file's whole directory, including every part stored under it.
		return files.deleteTree(new File(path));
	}

	public boolean hasContent(String file, String contentId) {
		if (contentId == null) {
			throw new InvalidArgumentException("contentId can't be null.");
		}

		String path = paths.forContentPart(file, contentId);
		return CommonHelpers.deleteFile(new File(path));
	}

}
