package com.elmelia.filters;

import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;

/**
 * Picks the image attachments, as AttachmentDirs.filter does for a list.
 */
public class AttachmentFilter {
	public static boolean matches(Attachment2 attachment) {
		return ContentTypes.isImage(attachment.contentType);
	}
}
