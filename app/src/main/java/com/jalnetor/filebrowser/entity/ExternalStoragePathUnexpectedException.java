/*
 * IOException whose message, built by generate, follows the caller's text with the
 * whitespace-separated tokens of /proc/mounts and /system/etc/vold.fstab, each token followed by "
 * | ", so the report shows the mount setup. The constructor is protected, so classes outside this
 * package that are not subclasses must use generate to create one.
 */
package com.jalnetor.filebrowser.entity;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

public class ExternalStoragePathUnexpectedException extends IOException {
	private static final long serialVersionUID = 4773154947847560754L;

	protected ExternalStoragePathUnexpectedException(String detailMessage) {
		super(detailMessage);
	}

	private static void appendFileContents(String fileName, StringBuilder inos) {
		Scanner scanner = null;

		try {
			// If the file is missing, the constructor throws and the message keeps only its label.
			// The Scanner is closed in finally only when it was created.
			scanner = new Scanner(new File(fileName));
			while (scanner.hasNext()) {
				inos.append(scanner.next());
				inos.append(" | ");
			}
		} catch (IOException ex) {
			// an unreadable file is simply left out
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

	}

	public static ExternalStoragePathUnexpectedException generate(String message) {
		StringBuilder inos = new StringBuilder();

		inos.append(message).append("\r\n");
		inos.append("mounts: ");
		appendFileContents("/proc/mounts", inos);
		inos.append("\r\n");
		inos.append("vold: ");
		appendFileContents("/system/etc/vold.fstab", inos);

		return new ExternalStoragePathUnexpectedException(inos.toString());
	}
}
