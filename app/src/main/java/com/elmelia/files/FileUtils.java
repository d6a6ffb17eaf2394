/*
 * Static file helpers built on IoUtils, for sizing, opening, filling, reading, writing, moving,
 * deleting and listing files. On SDK versions above 19, openUriStream, openBuffered, deleteAny and
 * makeDirectories first try DocumentStorage. When that yields null or false, they fall back to
 * java.io or the content resolver. The copy paths go through openBuffered, so saves, text writes
 * and copy-based moves share that fallback. Directory walks skip .nomedia entries, and the
 * closeQuietly helpers report close failures through Track without rethrowing them.
 */
package com.elmelia.files;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.Charsets;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.filebrowser.entity.ExternalStoragePathUnexpectedException;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;
import com.jalnetor.filebrowser.view.storage.DocumentStorage;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Collection;
import java.util.List;

public class FileUtils extends IoUtils {
	/**
	 * Sums File.length() over the entries; a null or empty collection gives 0, and a missing file
	 * adds 0 because length() returns 0 for it.
	 */
	public static long totalSize( Collection<File> files ) {
		if( StorageUtils.isNullOrEmpty( files ) )
			return 0;
		long size = 0;
		for( File file : files )
			size += file.length();
		return size;
	}

	public static OutputStream openUriStream(Uri uri) throws FileNotFoundException, ExternalStoragePathUnexpectedException, SelectExternalStoragePathExpectedException {
		OutputStream result = null;
		// result stays null unless DocumentStorage supplies a stream, in which case the content
		// resolver opens the URI; at SDK 19 or lower only the resolver is used.
		if (AppVersion.getSdkVersion() > 19)
			result = new DocumentStorage().openOutputStreamForUri(uri);
		if (result == null)
			result = CommonHelpers.getAppContentResolver().openOutputStream(uri);
		return result;
	}

	/**
	 * Writes fileSize copies of fillByte, reusing one buffer of at most 1024 bytes. For example, a
	 * fileSize of 2500 writes 1024, then 1024, then 452. A fileSize of 0 leaves the file created
	 * or truncated to empty, while a negative one makes the buffer allocation throw.
	 */
	public static void fillFile(File file, byte fillByte, int fileSize) throws IOException {
		int bufferSize = 1024;
		bufferSize = Math.min(bufferSize, fileSize);
		byte[] buffer = new byte[bufferSize];
		for (int i = 0; i < bufferSize; i++) {
			buffer[i] = fillByte;
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			while (fileSize > 0) {
				int size = Math.min(fileSize, bufferSize);
				out.write(buffer, 0, size);
				fileSize -= size;
			}
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * Depth-first walk that adds only entries that are not directories. Entries named .nomedia are
	 * filtered out by listNoMediaFiles, and empty directories add nothing.
	 */
	private static void collectFiles( File parent, List<File> files ) {
		File[] list = listNoMediaFiles( parent );
		for( File file : list ) {
			if( file.isDirectory() )
				collectFiles( file, files );
			else
				files.add( file );
		}
	}

	/**
	 * Meant for cleanup paths: an IOException from close is reported through Track and not
	 * rethrown, so it cannot hide the result of the main operation.
	 */
	public static void closeQuietly( OutputStream stream ) {
		if( stream == null )
			return;
		try {
			stream.close();
		} catch( IOException e ) {
			Track.it( e );
		}
	}

	/**
	 * Unlike the OutputStream and Writer overloads, this one catches any Exception from close, not
	 * only IOException.
	 */
	public static void closeQuietly( Reader reader ) {
		if( reader == null )
			return;
		try {
			reader.close();
		} catch( Exception e ) {
			Track.it( e );
		}
	}

	public static void closeQuietly( Writer writer ) {
		if( writer == null )
			return;
		try {
			writer.close();
		} catch( IOException e ) {
			Track.it( e );
		}
	}

	/**
	 * Each entry is deleted with File.delete() and its result is ignored, so directories that
	 * still have contents remain.
	 */
	public static void deleteAll( File[] files ) {
		if( StorageUtils.isNullOrEmptyArray( files ) )
			return;
		for( File file : files )
			file.delete();
	}

	/**
	 * Deletes the regular files directly in dir whose names end with suffix, compared in lower
	 * case; a null or empty suffix matches every name. Returns false for a null dir or if any
	 * matching file fails to delete, and true when nothing matched or listFiles returns null.
	 * Subdirectories are neither entered nor removed.
	 */
	public static boolean deleteFilesBySuffix( File dir, final String suffix ) {
		if( dir == null )
			return false;
		// The suffix is lowered once here, so the filter only lowers each file name; e.g. ".TMP"
		// matches both "a.tmp" and "B.Tmp".
		final String lowerSuffix = StringUtils.isNullOrEmpty( suffix ) ? null : StorageUtils.toLowerCase( suffix );
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (StringUtils.isNullOrEmpty(lowerSuffix))
					return true;
				return StorageUtils.toLowerCase(filename).endsWith(lowerSuffix);
			}
		};
		File[] files = dir.listFiles( filter );
		boolean success = true;
		if( files != null ) {
			for( File file : files ) {
				if( file.isFile() ) {
					if( file.delete() == false )
						success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Creates the parent directories, copies source through openBuffered and logs the result under
	 * the Sdcard tag. A null destination or a ClosedByInterruptException gives false, while other
	 * IOExceptions propagate.
	 */
	public static boolean saveFile( String url, InputStream source, File destination ) throws IOException {
		try {
			if( destination == null )
				return false;
			File dir = destination.getParentFile();
			if( dir != null )
				dir.mkdirs();
			copyStreamToStorageFile( source, destination );
			if( Track.isEnabled( "Sdcard" ) )
				Track.me( "Sdcard", "Save file: %s. Size: %s. Url: %s", destination, FileHelper.formatSize( destination.length() ), url );
			return true;
		} catch( ClosedByInterruptException e ) {
			return false;
		}
	}

	/**
	 * Reads the stream to its end through an 8 KB buffer and returns every byte; the stream is
	 * closed in finally, even when a read throws.
	 */
	public static byte[] readAll( InputStream in ) throws IOException {
		try {
			byte[] buffer = new byte[ 8 * 1024 ];
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			int n = 0;
			while( true ) {
				n = in.read( buffer );
				if( n == -1 )
					break;
				all.write( buffer, 0, n );
			}
			return all.toByteArray();
		} finally {
			closeQuietly( in );
		}
	}

	/**
	 * Lists dir without any entry named exactly .nomedia. A null from listFiles, as for a
	 * non-directory or an I/O error, becomes an empty array, so callers can iterate without a null
	 * check.
	 */
	public static File[] findNoMediaFiles( File dir, boolean withoutSelf ) {
		File[] files = dir.listFiles( new FilenameFilter() {
			@Override
			public boolean accept( File dir, String filename ) {
				return StorageUtils.notEquals( filename, NOMEDIA );
			}
		} );
		return files == null ? new File[0] : files;
	}

	public static InputStream toStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	public static void closeQuietly(InputStream stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * An IOException is reported through Track and turned into false.
	 */
	public static boolean writeBytes(byte[] bytes, File proposedFile) {
		try {
			writeBytesToFile(bytes, proposedFile);
			return true;
		} catch (IOException e) {
			Track.it(e);
			return false;
		}
	}

	/**
	 * Encodes s with Charsets.CHARSET into an in-memory stream; a null s throws
	 * NullPointerException.
	 */
	public static InputStream stringToStream(String s) {
		return toStream(s.getBytes(Charsets.CHARSET));
	}

	/**
	 * The destination is closed even if copying fails, and closing can flush buffered data, so the
	 * file is complete only after this returns normally.
	 */
	public static void copyStreamToStorageFile(InputStream source, File destination) throws IOException {
		OutputStream dest = openBuffered(destination);
		try {
			copyStream(source, dest);
		} finally {
			dest.close();
		}
	}

	public static boolean writeString(String string, File destination) {
		try {
			writeStringToFile(string, destination);
			return true;
		} catch (IOException e) {
			Track.it(e);
			return false;
		}
	}

	public static String readText(String file) throws IOException {
		return readFileText(new File(file));
	}

	public static void writeText(String string, File destination) throws IOException {
		OutputStream dest = openBuffered(destination);
		try {
			writeStringTo(string, dest);
		} finally {
			dest.close();
		}
	}

	/**
	 * Appends File.separator unless the path already ends with it; e.g. "/a/b" becomes "/a/b/" and
	 * "/a/b/" stays as it is. A path whose length is below 1 comes back unchanged.
	 */
	public static String withTrailingSeparator(String path) {
		int n = StorageUtils.lengthOf(path);
		if (n < 1)
			return path;
		if (path.charAt(n - 1) == File.separatorChar)
			return path;
		return path + File.separator;
	}

	/**
	 * An IOException from the move is reported through Track and turned into false. A
	 * NullPointerException for null arguments still propagates.
	 */
	public static boolean tryMove(File source, File destination) {
		try {
			moveFileWithCopyFallback(source, destination);
			return true;
		} catch (IOException e) {
			Track.it(e);
			return false;
		}
	}

	/**
	 * Moves a regular file. It checks the arguments and removes any existing destination first, so
	 * that the rename, or the copy that replaces it, writes to a free path.
	 */
	public static void moveFileWithCopyFallback(File source, File destination) throws IOException {
		if (source == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destination == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!source.exists()) {
			throw new FileNotFoundException("Source '" + source + "' does not exist");
		}
		if (source.isDirectory()) {
			throw new IOException("Source '" + source + "' is a directory");
		}
		if (destination.exists() && !destination.delete()) {
			throw new IOException("Can't delete '" + destination + "'");
		}
		if (destination.isDirectory()) {
			throw new IOException("Destination '" + destination + "' is a directory");
		}
		// The parent directories are created so that renameTo and the fallback copy have a
		// directory to write into.
		FileUtils.createParentDirs(destination);
		if (!source.renameTo(destination)) {
			// Rename failed (e.g. across file systems), fall back to copy and delete
			copyFileContents(source, destination);
			// If the source can't be removed after the copy, the copy is deleted as well so the
			// file doesn't end up in both places, and the failure is thrown.
			if (!source.delete()) {
				destination.delete();
				throw new IOException("Failed to delete original file '" + source + "' after copy to '" + destination +
						"'");
			}
		}
	}

	/**
	 * A null path gives false; otherwise deleteAny decides how the file or directory is removed.
	 */
	public static boolean deletePath(String path) {
		if (path == null)
			return false;
		return deleteAny(new File(path));
	}

	/**
	 * Returns null for a null file. On SDK above 19 DocumentStorage is asked first; if it yields
	 * null, a FileOutputStream is opened, which creates or truncates the file.
	 */
	public static OutputStream openBuffered(File file) throws FileNotFoundException, SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
		if (file == null)
			return null;
		OutputStream result = null;
		if (AppVersion.getSdkVersion() > 19)
			result = new DocumentStorage().openOutputStreamForFile(file);
		if (result == null)
			result = new FileOutputStream(file);
		return result;
	}

	/**
	 * The source is opened before the destination, so a missing source fails before the
	 * destination is created or truncated; both streams are closed on every path.
	 */
	public static void copyFileContents(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream dest = openBuffered(destination);
			try {
				copyStream(in, dest);
			} finally {
				dest.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * On SDK above 19 DocumentStorage is tried first, and a true result ends there. Otherwise a
	 * regular file is removed with delete(), and anything else, including a directory or a missing
	 * path, goes through deleteRecursively. A null file gives false.
	 */
	public static boolean deleteAny(File file) throws SelectExternalStoragePathExpectedException {
		if (file == null)
			return false;
		boolean result;
		if (AppVersion.getSdkVersion() > 19) {
			DocumentStorage documentStorage = new DocumentStorage();
			result = documentStorage.deleteFile(file);
			if (result)
				return true;
		}
		result = file.isFile();
		if (result)
			return file.delete();
		return deleteRecursively(file);
	}

	/**
	 * Follows the same fallback as deleteAny: DocumentStorage first on SDK above 19, then mkdirs,
	 * which also returns false when the directory already exists.
	 */
	public static boolean makeDirectories(File file) throws FileNotFoundException, SelectExternalStoragePathExpectedException {
		if (file == null)
			return false;
		if (AppVersion.getSdkVersion() > 19) {
			DocumentStorage documentStorage = new DocumentStorage();
			boolean result = documentStorage.createDirectory(file);
			if (result)
				return true;
		}
		return file.mkdirs();
	}

	/**
	 * Probes dir by creating it if needed and then creating a uniquely named empty file inside it.
	 * Only a true createNewFile counts as writable, and the probe file is removed in finally. If
	 * the probe file was never named, deleteAny gets null and just returns false. A mkdirs failure
	 * or an IOException gives false, and the outcome text is logged under Sdcard.
	 */
	public static boolean isWritable(File dir) {
		File file = null;
		Boolean result = null;
		String error = null;
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				error = "mkdirs() error";
			} else {
				file = FileHelper.randomFileIn(dir);
				result = file.createNewFile();
				error = Boolean.toString(result);
			}
		} catch (IOException e) {
			error = e.getMessage();
		} finally {
			Track.me("Sdcard", "Dir: %s. isWritable: %s", dir, error);
			deleteAny(file);
		}
		return result != null && result;
	}

	public static byte[] readBytes(File file) throws IOException {
		return loadBytes(file.getPath());
	}

	/**
	 * An IOException is reported through Track and returned as null.
	 */
	public static String readTextOrNull(File p_file) {
		try {
			return readFileText(p_file);
		} catch (IOException e) {
			Track.it(e);
			return null;
		}
	}

	/**
	 * Returns false for a null file or one without a parent, and otherwise the result of mkdirs,
	 * which is also false when the parent already exists.
	 */
	public static boolean createParentDirs(File file) {
		if (file == null)
			return false;
		File parent = file.getParentFile();
		if (parent == null)
			return false;
		return parent.mkdirs();
	}

	/**
	 * Returns every regular file below path, skipping .nomedia entries. For a regular-file path
	 * the list is empty rather than holding the file itself.
	 */
	public static List<File> listFilesRecursive(File path) {
		List<File> files = StorageUtils.newArrayList();
		if (!path.isFile())
			collectFiles(path, files);
		return files;
	}

	public static File[] listNoMediaFiles(File dir) {
		return findNoMediaFiles(dir, true);
	}

	public static final String NOMEDIA = ".nomedia";

	/**
	 * Creates an empty .nomedia marker in folder if it is absent. A null folder or an existing
	 * marker does nothing, and a failed creation is only reported through Track.
	 */
	public static void createNoMedia(File folder) {
		if (folder == null)
			return;
		File noMedia = new File(folder, NOMEDIA);
		if (noMedia.exists())
			return;
		try {
			noMedia.createNewFile();
		} catch (IOException e) {
			Track.it(e);
		}
	}

	public static boolean isExisting(File file) {
		return file != null && file.exists();
	}

	public static boolean isNotExisting(File file) {
		return !isExisting(file);
	}

	/**
	 * Passing a null suffix makes the filter match every name, so all regular files directly in
	 * dir are deleted.
	 */
	public static boolean deleteFiles(File dir) {
		return deleteFilesBySuffix(dir, null);
	}

	/**
	 * Deletes the children depth-first, then the file itself, and returns only the result of that
	 * last delete. A child that couldn't be removed leaves its directory non-empty, so the result
	 * is then false. A missing file still reaches delete(), which returns false.
	 */
	public static boolean deleteRecursively(File file) {
		boolean result = false;
		if (file != null) {
			if (file.exists()) {
				File[] children = file.listFiles();
				if (children == null)
					children = new File[0];
				for (File child : children) {
					if (child.isDirectory())
						deleteRecursively(child);
					else
						child.delete();
				}
			}
			result = file.delete();
		}
		return result;
	}
}
