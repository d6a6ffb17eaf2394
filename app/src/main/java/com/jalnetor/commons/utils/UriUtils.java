package com.jalnetor.commons.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.filebrowser.cloud.CloudFileHelper;
import com.jalnetor.filebrowser.entity.CloudFileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;

/**
 * URIs of attachments and saved files: file:, content: (documents among them) and cloud: ones.
 */
public class UriUtils {

	public static final String FILE_SCHEME = "file";
	public static final String CONTENT_SCHEME = "content";
	public static final String CLOUD_SCHEME = "cloud";

	private static Context getContext() {
		return CommonHelpers.getAppContext();
	}

	public static UriInfo parse(Uri uri) {
		return getInfo(uri);
	}

	public static boolean isEmpty(Uri uri) {
		return uri == null || uri.toString().length() == 0;
	}

	public static boolean isFileUri(Uri uri) {
		return uri != null && FILE_SCHEME.equals(uri.getScheme());
	}

	public static boolean isFile(Uri uri) {
		return isFileUri(uri);
	}

	public static boolean isLocal(Uri uri) {
		return isFileUri(uri);
	}

	/**
	 * Anything but a file: URI; its bytes go through the content resolver.
	 */
	public static boolean isRemote(Uri uri) {
		return uri != null && !isFileUri(uri);
	}

	public static boolean isRemoteUri(Uri uri) {
		return isRemote(uri);
	}

	public static boolean isContentUri(Uri uri) {
		return uri != null && CONTENT_SCHEME.equals(uri.getScheme());
	}

	public static boolean isCloudUri(Uri uri) {
		return uri != null && CLOUD_SCHEME.equals(uri.getScheme());
	}

	public static boolean isDocumentUri(Uri uri) {
		return isContentUri(uri) && DocumentsContract.isDocumentUri(getContext(), uri);
	}

	/**
	 * A URI that another application's provider serves, not this application.
	 */
	public static boolean isExternal(String uri) {
		if (uri == null) {
			return false;
		}
		Uri parsed = Uri.parse(uri);
		if (!isContentUri(parsed)) {
			return false;
		}
		String authority = parsed.getAuthority();
		return authority == null || !authority.startsWith(getContext().getPackageName());
	}

	public static File toFile(Uri uri) {
		return new File(uri.getPath());
	}

	public static String toFilePath(Uri uri) {
		return uri.getPath();
	}

	public static String getFilePath(Uri uri) {
		return uri.getPath();
	}

	public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
		return getContext().getContentResolver().openInputStream(uri);
	}

	public static InputStream openStream(Uri uri) throws FileNotFoundException {
		return openInputStream(uri);
	}

	/**
	 * The type the file name's extension stands for; null for an unknown one.
	 */
	public static String getMimeType(String fileName) {
		if (fileName == null) {
			return null;
		}
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot == fileName.length() - 1) {
			return null;
		}
		String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	public static String mimeTypeOf(String fileName) {
		return getMimeType(fileName);
	}

	/**
	 * The file extension for a MIME type; null for an unknown one.
	 */
	public static String normalize(String mimeType) {
		if (mimeType == null) {
			return null;
		}
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.US));
	}

	public static long getSize(Uri uri) {
		return getInfo(uri).size;
	}

	public static UriInfo getInfo(Uri uri) {
		UriInfo info = new UriInfo();
		fill(info, uri);
		return info;
	}

	public static FilenameFileType getFilenameFileType(Uri uri) {
		FilenameFileType info = new FilenameFileType();
		fill(info, uri);
		return info;
	}

	public static FileInfo getFileInfo(Uri uri) {
		FileInfo info = new FileInfo();
		fill(info, uri);
		return info;
	}

	/**
	 * A file: URI is read from the file; a content: URI from its provider (display name, size,
	 * type); a cloud: URI from its parameters; any other gets its last path segment as the name.
	 * A type not given is taken from the name's extension.
	 */
	private static void fill(UriInfo info, Uri uri) {
		String type = null;
		if (isFileUri(uri)) {
			File file = toFile(uri);
			info.setName(file.getName());
			info.size = file.exists() ? file.length() : -1;
		} else if (isContentUri(uri)) {
			ContentResolver resolver = getContext().getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					if (!cursor.isNull(0)) {
						info.setName(cursor.getString(0));
					}
					if (!cursor.isNull(1)) {
						info.size = cursor.getLong(1);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			type = resolver.getType(uri);
			if (info.name == null) {
				info.setName(uri.getLastPathSegment());
			}
		} else if (isCloudUri(uri)) {
			// a drive's path ends in the file's id: the name, type and length are the browser's parameters
			try {
				CloudFileInfo file = CloudFileHelper.getFileInfo(uri);
				info.setName(file.name);
				info.size = file.length;
				type = file.mimeType;
			} catch (CloudException e) {
				info.setName(uri.getLastPathSegment());
			}
		} else if (uri != null) {
			info.setName(uri.getLastPathSegment());
		}
		info.setType(type != null ? type : getMimeType(info.name));
	}
}
