package com.elmelia.loading;

import com.elmelia.models.Attachment2;

import java.util.List;

/**
 * Told the attachments of a loaded message; the attachment controller registers one for its list.
 */
public interface ItemsLoadedListener {
	void onItemsLoaded(List<Attachment2> items);
}
