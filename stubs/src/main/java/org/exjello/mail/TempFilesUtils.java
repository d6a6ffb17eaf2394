package org.exjello.mail;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for exjello's temp-file helper (exjello, the JavaMail provider for Exchange WebDAV, is
 * not served): a() makes a new empty temp file for a message being uploaded.
 */
public class TempFilesUtils {

	public static File a() throws IOException {
		return File.createTempFile("exjello", ".eml");
	}
}
