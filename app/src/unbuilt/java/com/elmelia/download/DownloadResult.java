/*
 * Carries one request's reported status, attachment, error and target URI to listeners.
 */
package com.elmelia.download;

import android.net.Uri;

import com.elmelia.models.Attachment2;

public class DownloadResult {
	public TransferStatus state;
	public Attachment2 attachment;
	public Exception error;
	public Uri uri;
}
