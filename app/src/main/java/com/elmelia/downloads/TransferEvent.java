package com.elmelia.downloads;

import android.net.Uri;

import com.elmelia.download.AttachmentAction;
import com.elmelia.models.Attachment2;

/**
 * A change in an attachment's transfer: the state it reached, the error when it failed, and the
 * target uri of a save.
 */
public class TransferEvent {
	public Attachment2 attachment;
	public AttachmentAction state;
	public Exception error;
	public Uri uri;
}
