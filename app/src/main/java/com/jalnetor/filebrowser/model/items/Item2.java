package com.jalnetor.filebrowser.model.items;

import com.jalnetor.filebrowser.events.listeners.ThumbnailCallback;

/**
 * An entry of the browser's list, and who is told when its thumbnail arrives.
 */
public class Item2 {
	public String name;
	public ThumbnailCallback thumbnailCallback;

	@Override
	public String toString() {
		return String.format("name: %s", name);
	}
}
