/*
 * Loads the main export file from a storage Uri, returning an empty ExportedData when the file is
 * absent.
 */
package com.elmelia.importexport;

import android.net.Uri;

import com.elmelia.FileUris;

public class ExportFileLoader implements ExportFileNames {
	public static ExportedData loadExport(Uri uri) throws Exception {
		ExportedData exportedData = new ExportedData();
		if (FileUris.exists(uri)) {
			String text = FileUris.readText(uri);
			exportedData = new ExportXmlParser().parseExport(text);
		}
		return exportedData;
	}

	/**
	 * Builds the Uri of the main XML file under the storage Uri.
	 */
	public static Uri getMainXmlUri(Uri storageUri) {
		return FileUris.childUri(storageUri, mainFileName);
	}

}
