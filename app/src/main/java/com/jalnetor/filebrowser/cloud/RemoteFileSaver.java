package com.jalnetor.filebrowser.cloud;

import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.Condition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Saves a file to, and reads one from, a cloud item named by a cloud uri:
 * cloud://KEY/ID?username=USER&password=PASSWORD&name=PATH (as the file browser builds them), under
 * the names the 002 callers use: the file browser's CloudFileHelper does the work, with the account
 * the browser signed in to that cloud.
 */
public class RemoteFileSaver {

	public static void save(Uri folderUri, File file, String name, final Condition stop, ProgressListener listener)
			throws CloudException {
		CloudFileHelper.uploadFile(folderUri, file, name, () -> stop != null && stop.check(), listener::onProgress);
	}

	public static InputStream openInputStream(Uri fileUri) throws CloudException, FileNotFoundException {
		return CloudFileHelper.openFile(fileUri);
	}
}
