/*
 * Writes text as UTF-8 to a file named aFile under a location URI while a progress dialog is
 * shown. saveFile hands a SaveTask to Tasks.runWithProgress, which later calls saveTo on a worker
 * thread. saveTo picks a route from the URI. Cloud URIs go through a temporary local file that is
 * passed to RemoteFileSaver with the cancel condition and the progress listener. Other URIs are
 * written directly to the URI's path joined with the file name.
 */
package com.jalnetor.commons.tasks;

import android.content.Context;
import android.net.Uri;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;
import com.elmelia.Strings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSaver {

	public static void saveFile(Context aContext, ActivityCallback aActivity, String aMarkdown, Uri aUri,
			String aFile) {
		Tasks.runWithProgress(aContext, aActivity, Strings.localize("Save"), new SaveTask(aMarkdown, aUri, aFile));
	}

	/**
	 * Runs on the worker thread; the IOException or CloudException it throws ends up as an error
	 * message shown by Tasks.
	 */
	protected static void saveTo(String aText, Uri aUri, String aFile, Condition aCondition,
			ProgressListener aCallback) throws IOException, CloudException {
		boolean hasCloud = UriUtils.isCloudUri(aUri);
		if (hasCloud)
			saveViaCache(aText, aUri, aFile, aCondition, aCallback);
		else
			writeToUri(aText, aUri, aFile);
	}

	private static void saveViaCache(String aText, Uri aUri, String aFile, Condition aCondition,
			ProgressListener aCallback) throws IOException, CloudException {
		File targetTemp = createTempFile();
		// The finally block deletes the temp file whether the upload succeeds, fails or is
		// cancelled.
		try {
			FileIoUtils.writeUtf8File(aText, targetTemp);
			RemoteFileSaver.save(aUri, targetTemp, aFile, aCondition, aCallback);
		} finally {
			CollectionUtils.deleteFile(targetTemp);
		}
	}

	private static void writeToUri(String aText, Uri aUri, String aFile) throws IOException {
		String targetPath = ((new StringBuilder(String.valueOf(aUri.getPath()))).append("/").append(aFile)).toString();

		// Make sure the target directory exists.
		CommonHelpers.ensureParentDir(new File(targetPath));
		Track.it((new StringBuilder("Save, taretPath = ")).append(targetPath).toString(), "Save");

		InputStream in = new ByteArrayInputStream(aText.getBytes("UTF-8"));
		// Nested finally blocks close the output and then the input, even when the copy throws.
		try {
			OutputStream out = new FileOutputStream(targetPath);
			try {
				FileIoUtils.copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		Track.it((new StringBuilder("Save, done.")).toString(), "Save");
	}

	private static File createTempFile() {
		return TempFiles.createTempFile();
	}
}
