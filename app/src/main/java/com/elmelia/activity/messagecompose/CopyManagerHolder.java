/*
 * Holds one AttachmentCopyManager, created with the holder, in a public field.
 */
package com.elmelia.activity.messagecompose;

public class CopyManagerHolder {
	public AttachmentCopyManager manager = new AttachmentCopyManager();
}
