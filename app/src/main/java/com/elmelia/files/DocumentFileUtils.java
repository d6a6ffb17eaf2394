/*
 * Works with Storage Access Framework document trees through DocumentFile: it resolves a tree URI
 * with the application context, finds or creates a named subdirectory, and writes an input stream
 * into a new document. writeStreamToTree resolves the tree and hands off to writeStreamToDocument.
 * That method picks the target directory and, if asked, removes an existing file of the same name.
 * It then creates the document with a MIME type taken from the name and copies the stream into it
 * through the content resolver.
 */
package com.elmelia.files;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pgp.UnexpectedException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DocumentFileUtils {
	public static DocumentFile getDocumentFile(Uri uri) {
		return DocumentFile.fromTreeUri(CommonHelpers.getAppContext(), uri);
	}

	public static DocumentFile getOrCreateDirectory(Uri treeUri, String name) {
		DocumentFile dir = getDocumentFile(treeUri);
		return getOrCreateSubdirectory(dir, name);
	}

	/**
	 * A null or empty name returns dir itself. An existing entry with that name is reused only if
	 * it is a directory. A failed create throws instead of returning null.
	 */
	public static DocumentFile getOrCreateSubdirectory(DocumentFile dir, String name) {
		if (!dir.isDirectory())
			throw new RuntimeException();
		if (CommonHelpers.isNullOrEmptyString(name))
			return dir;
		DocumentFile subdir = dir.findFile(name);
		if (subdir != null) {
			if (!subdir.isDirectory())
				throw new RuntimeException(String.format("Can't create directory '%s'. There is a file with such name.", name));
		} else {
			subdir = dir.createDirectory(name);
			if (subdir == null)
				throw new RuntimeException(String.format("Create directory failed. uri = '%s', name = '%s'", dir.getUri(), name));
		}
		return subdir;
	}

	public static void writeStreamToTree(InputStream in, Uri treeUri, File file, boolean overwrite) throws Exception {
		DocumentFile parentDir = DocumentFile.fromTreeUri(CommonHelpers.getAppContext(), treeUri);
		writeStreamToDocument(in, parentDir, file, overwrite);
	}

	/**
	 * Only file.getName() is used, so the new document goes directly into parentDir. If parentDir
	 * is a document rather than a directory, its parent is used instead.
	 */
	public static void writeStreamToDocument(InputStream in, DocumentFile parentDir, File file, boolean overwrite) throws Exception {
		if (!parentDir.isDirectory())
			parentDir = parentDir.getParentFile();
		if (parentDir == null)
			throw new UnexpectedException();
		if (!parentDir.isDirectory())
			throw new UnexpectedException();
		String fileName = file.getName();
		// With overwrite set, an existing regular file of that name is deleted first, while a
		// directory of that name stops the write.
		if (overwrite) {
			DocumentFile existingFile = parentDir.findFile(fileName);
			if (existingFile != null) {
				if (existingFile.isFile())
					existingFile.delete();
				else
					throw new RuntimeException(String.format("Can't create file '%s'. There is a directory with such name.", fileName));
			}
		}
		String contentType = UriUtils.mimeTypeOf(fileName);
		DocumentFile destFile = parentDir.createFile(contentType, fileName);
		if (destFile == null)
			throw new RuntimeException(String.format("Create file failed. uri = '%s', contentType = '%s', fileName = '%s'", parentDir.getUri(), contentType, fileName));
		ContentResolver contentResolver = CommonHelpers.getAppContentResolver();
		try {
			OutputStream out = contentResolver.openOutputStream(destFile.getUri(), "w");
			try {
				IoUtils.copyStream(in, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed copy removes the partly written document before the original exception is
			// rethrown.
			destFile.delete();
			throw e;
		}
	}
}
