/*
 * Wraps file and stream operations behind string paths. Copying is delegated to FileIoUtils,
 * opening to MailUtils, and message output to the JavaMail Message.
 */
package com.elmelia;

import com.jalnetor.commons.utils.FileIoUtils;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;

public class FileStorage {
	public void copyStream(InputStream src, OutputStream dest) throws IOException {
		FileIoUtils.copyStream(src, dest);
	}

	public void writeStreamToFile(InputStream src, String filePath) throws IOException {
		FileIoUtils.writeStreamToFile(src, new File(filePath));
	}

	public InputStream openInput(String filePath) throws FileNotFoundException {
		return MailUtils.openForRead(new File(filePath));
	}

	public OutputStream openOutput(String filePath) throws FileNotFoundException {
		return MailUtils.openForWrite(new File(filePath));
	}

	public void writeMessage(Message message, OutputStream outputStream) throws IOException, MessagingException {
		// Serializes the whole message, headers and content, into the given stream.
		message.writeTo(outputStream);
	}

	public void ensureParentDir(String filePath) {
		File parentDir = new File(filePath).getParentFile();
		// mkdirs also creates any missing ancestors, and nothing changes if the directory already
		// exists.
		parentDir.mkdirs();
	}

	public boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	public long fileSize(String filePath) {
		File file = new File(filePath);
		// A missing file yields -1. File.length alone would report 0, so callers could not tell an
		// absent file from an empty one.
		if (!file.exists()) {
			return -1;
		}

		return file.length();
	}
}
