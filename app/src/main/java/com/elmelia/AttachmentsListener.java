package com.elmelia;

import com.elmelia.models.Attachment2;

import java.util.List;

/**
 * Gets the attachments once they are prepared and can be handed on.
 */
public interface AttachmentsListener {
	void onReady(List<Attachment2> attachments);
}
