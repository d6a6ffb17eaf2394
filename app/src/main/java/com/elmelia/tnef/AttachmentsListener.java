/*
 * Callback that receives the attachment list once it has been extracted.
 */
package com.elmelia.tnef;

import com.elmelia.models.Attachment2;

import java.util.List;

public interface AttachmentsListener {
	void onAttachmentsReady(List<Attachment2> attachments);
}
