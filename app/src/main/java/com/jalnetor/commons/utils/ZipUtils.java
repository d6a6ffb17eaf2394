/*
 * Packs a directory tree into a zip file and unpacks a zip into a directory. Zipping walks the
 * tree recursively and names each file by its path relative to the source directory. The output is
 * opened only when the first file is written, so an empty or missing source produces no zip file.
 * Unzipping resolves each entry name against the target and throws on any name that lands outside
 * it; files already written stay.
 */
package com.jalnetor.commons.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zipDirectory(File srcDir, File dstFile) throws IOException {
		new DirectoryZipper(srcDir, dstFile).zip();
	}

	private static ZipOutputStream openZipOutput(File zipFile) throws FileNotFoundException {
		OutputStream stream = IoUtils.openBufferedOutput(zipFile);
		return new ZipOutputStream(stream);
	}

	public static void unzip(File zipFile, File dstDir) throws IOException {
		// A missing or zero-length file counts as nothing to extract and raises no error.
		if (!zipFile.exists() || zipFile.length() == 0) {
			return;
		}
		InputStream stream = IoUtils.openBufferedInput(zipFile);
		ZipInputStream zipStream = new ZipInputStream(stream);
		try {
			while (true) {
				ZipEntry zipEntry = zipStream.getNextEntry();
				if (zipEntry == null) {
					break;
				}
				File dstFile = entryFile(dstDir, zipEntry.getName());
				if (zipEntry.isDirectory()) {
					dstFile.mkdirs();
					continue;
				}
				// Entries may come without their directory entries, or before them, so the parent
				// directory is made here.
				CommonHelpers.ensureParentDir(dstFile);
				IoUtils.writeStreamToFile(zipStream, dstFile);
			}
		} finally {
			zipStream.close();
		}
	}

	private static File entryFile(File dstDir, String name) throws IOException {
		File dstFile = new File(dstDir, name);
		// Canonical paths resolve ".." and links, so a name like "../x" gives a path outside
		// basePath. The separator-ended prefix stops a sibling such as "/data/outX" from passing
		// for "/data/out".
		String basePath = new File(dstDir, ".").getCanonicalPath();
		String filePath = dstFile.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return dstFile;
	}

	private static class DirectoryZipper {

		private File srcDir;
		private File dstFile;

		private ZipOutputStream zipStream;

		public DirectoryZipper(File srcDir, File dstFile) {
			this.srcDir = srcDir;
			this.dstFile = dstFile;
		}

		private void addFile(File baseDir, File entry) throws IOException {
			if (entry.isDirectory()) {
				// A directory adds no entry of its own, so empty directories are not stored in the
				// archive.
				for (File child : CommonHelpers.listFilesOrEmpty(entry)) {
					addFile(baseDir, child);
				}
				return;
			}
			String name = entryNameFor(baseDir, entry);
			writeEntry(name, entry);
		}

		private void writeEntry(String name, File entry) throws IOException {
			ZipOutputStream stream = getZipStream();
			ZipEntry zipEntry = new ZipEntry(name);
			stream.putNextEntry(zipEntry);
			IoUtils.copyFileTo(entry, stream);
			stream.closeEntry();
		}

		private String entryNameFor(File dir, File file) {
			return IoUtils.relativePath(dir, file);
		}

		private ZipOutputStream getZipStream() throws FileNotFoundException {
			// Opened lazily on the first file, which leaves it null when no file is written.
			if (zipStream == null) {
				zipStream = openZipOutput(dstFile);
			}
			return zipStream;
		}

		public void zip() throws IOException {
			try {
				if (srcDir.exists() && srcDir.isDirectory()) {
					addFile(srcDir, srcDir);
				}
			} finally {
				// Closing also finishes the archive; it is done in finally so a failed walk still
				// releases the file.
				if (zipStream != null) {
					zipStream.close();
				}
			}
		}

	}
}
