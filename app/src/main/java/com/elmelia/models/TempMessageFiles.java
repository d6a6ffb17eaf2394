/*
 * Writes MIME messages to uniquely named files in the content directory and deletes such files by
 * path.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CoreUtils;
import com.google.inject.Inject;
import com.elmelia.StoragePaths;
import com.elmelia.helpers.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class TempMessageFiles {
	private String directory;

	@Inject
	public TempMessageFiles() {
		directory = StoragePaths.getContentDir();
	}

	public String saveToTempFile(MimeMessage message) throws FileNotFoundException, MessagingException, IOException {
		// Each file is named by AppHelper.newUuid, and mkdirs creates the content directory first
		// if it does not exist.
		File file = new File(directory, AppHelper.newUuid());
		file.getParentFile().mkdirs();
		AppHelper.writeMessageToPath((Message) message, file.getPath());
		return file.getPath();
	}

	public void deleteFile(String path) {
		// A null path is ignored.
		if (path == null) {
			return;
		}

		File file = new File(path);
		CoreUtils.deleteFile(file);
	}
}
