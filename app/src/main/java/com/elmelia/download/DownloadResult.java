/*
 * Snapshot published for one attachment after its task ends or is cancelled: its action state, any
 * error, and its save URI.
 */
package com.elmelia.download;

import android.net.Uri;

import com.elmelia.models.Attachment2;

public class DownloadResult {
	public Attachment2 attachment;
	public AttachmentAction state;
	public Exception error;

	public Uri uri;
}
