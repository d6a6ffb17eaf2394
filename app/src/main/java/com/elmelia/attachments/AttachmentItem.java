/*
 * Per-attachment state record whose public fields the controller and view read and change
 * directly. It pairs one Attachment2 with load and save progress, flags, an error, a file and a
 * pending action.
 */
package com.elmelia.attachments;

import android.graphics.Bitmap;

import java.io.File;

import com.elmelia.download.AttachmentAction;
import com.elmelia.models.Attachment2;

public class AttachmentItem {
	public Attachment2 message;
	public String contentType;
	public int parentType;
	public int index;

	public Bitmap thumbnail;
	public AttachmentProgress loadProgress = new AttachmentProgress();
	public AttachmentProgress saveProgress = new AttachmentProgress();
	public boolean flagged;
	public boolean done;
	public Exception error;
	public File file;
	public AttachmentAction action = AttachmentAction.None;
}
