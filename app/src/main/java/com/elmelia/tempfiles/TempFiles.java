package com.elmelia.tempfiles;

import com.elmelia.models.Attachment2;

import java.io.File;

/**
 * Whether an attachment's local copy is there to use.
 */
public class TempFiles {
	/**
	 * True when the attachment has a local path and the file exists.
	 */
	public static boolean isAvailable(Attachment2 attachment) {
		return attachment.localPath != null && new File(attachment.localPath).exists();
	}
}
