/*
 * Writes a MimeMessage to a new file named by a UUID under the content directory and returns that
 * file's path; deleteFile ignores a null path.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.StoragePaths;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class TempFileStore {
	private String directory = StoragePaths.getContentDir();

	@Inject
	public TempFileStore(){
	}

	public String saveToFile(MimeMessage message) throws FileNotFoundException, MessagingException, IOException {
		File file = new File(directory, MailUtils.newUuid());
		// Creating the parent directories first lets the write succeed on a fresh install where
		// the content directory does not exist yet.
		file.getParentFile().mkdirs();
		MailUtils.writeMessageToPath(message, file.getPath());
		return file.getPath();
	}

	public void deleteFile(String localMessagePath) {
		if (localMessagePath != null) {
			CollectionUtils.deleteFile(new File(localMessagePath));
		}
	}
}
