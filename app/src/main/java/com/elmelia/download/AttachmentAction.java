package com.elmelia.download;

/**
 * What is being done with an attachment (or was last done to it): the state a download result and
 * an attachment row carry, and the command a download job names.
 */
public enum AttachmentAction {
	None, Opening, PrepareToPreview, Saving, SaveAttachment, Saved, Uploading, Uploaded, Unpackaging, Cancelling, Error
}
