package com.jalnetor.filebrowser.events.listeners;

import com.jalnetor.filebrowser.model.items.Item2;

/**
 * Told when the thumbnail of an item has been loaded.
 */
public interface ThumbnailCallback {
	void onThumbnailChanged(Item2 event);
}
