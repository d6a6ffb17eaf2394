/*
 * Thin path-based file helpers that delegate to IoUtils, AppHelper streams and javax.mail
 * Message.writeTo. Streams are returned unclosed, for the caller to close.
 */
package com.elmelia;

import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.helpers.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;

public class FileStorage {
	public InputStream openRead(String path) throws FileNotFoundException {
		return AppHelper.openFileStream(new File(path));
	}

	public void copy(InputStream input, OutputStream output) throws IOException {
		IoUtils.copyStream(input, output);
	}

	public void writeToFile(InputStream is, String targetPath) throws IOException {
		IoUtils.writeStreamToFile(is, new File(targetPath));
	}

	public void writeMessage(Message message, OutputStream os) throws IOException, MessagingException {
		message.writeTo(os);
	}

	public OutputStream openWrite(String path) throws FileNotFoundException {
		return AppHelper.openOutputStream(new File(path));
	}

	public void ensureParentDir(String path) {
		// The path needs a directory part: a bare name like "a.txt" has a null parent, and this
		// throws NullPointerException.
		new File(path).getParentFile().mkdirs();
	}

	public boolean fileExists(String path) {
		return new File(path).exists();
	}

    public long fileLength(String path) {
        File file = new File(path);
        // Returns -1 for a missing file so that it differs from an existing empty file, which
        // gives 0.
        if (file.exists()) {
            return file.length();
        }
        return -1;
    }
}
