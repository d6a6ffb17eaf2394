package com.elmelia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The app's own content URIs ("content://<package>/<path>", StoragePaths.getContentUri): the file
 * FileUris maps each to, read-only, its length queried, and deleted on request (an opened attachment's copy, when its
 * message is left). The attachments kept for a message or a forward are read back
 * through it when a message is sent. Under the proxy authority ("content://<package>.proxy/<absolute
 * path>", CommonHelpers.toContentUri) it serves the file at the path: the parts MessageBuilder writes
 * to files (a PGP signature, S/MIME parts) are read back through it.
 */
public class LocalFilesProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(toFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private static File toFile(Uri uri) {
		return CommonHelpers.getProxyAuthority().equals(uri.getAuthority()) ? new File(uri.getPath()) : FileUris.toFile(uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// the served file's length in the SIZE column asked for, or by default (OpenableColumns); other columns stay null
		File file = toFile(uri);
		if (projection == null) {
			projection = new String[] {OpenableColumns.SIZE};
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			if (OpenableColumns.SIZE.equals(projection[i]) && file.exists()) {
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return FileUris.toFile(uri).delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
