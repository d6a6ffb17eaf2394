/*
 * Callback carrying the bytes saved and the total for one attachment; SaveProgressForwarder
 * implements it.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

public interface SaveProgressListener {
	void onSaveProgress(Attachment2 attachment, long saved, long total);
}
