/*
 * Callback that DownloadStatusCache fires with an attachment after it stores or updates that
 * attachment's cached download status.
 */
package com.elmelia.download;

import com.elmelia.models.Attachment2;

public interface AttachmentChangeListener {
	void onChanged(Attachment2 a);
}
