/*
 * Callback carrying the bytes downloaded and the total for one attachment; ProgressForwarder
 * implements it.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

public interface DownloadProgressListener {
	void onDownloadProgress(Attachment2 attachment, long downloaded, long total);
}
