package com.elmelia;

import com.elmelia.models.Attachment2;

import java.util.List;

/**
 * Called back with the attachments once they are loaded.
 */
public interface ModelListCallback {
	void onEvent(List<Attachment2> items);
}
