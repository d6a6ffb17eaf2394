/*
 * Holds one image file path as a list item, and keeps the thumbnail callback in the field
 * inherited from Item2.
 */
package com.jalnetor.filebrowser.model.items;

import com.jalnetor.filebrowser.events.listeners.ThumbnailCallback;

import java.io.File;

public class ImageEntry extends Item2 {

	public File path;

	public ImageEntry(File imagePath, ThumbnailCallback callback) {
		path = imagePath;
		thumbnailCallback = callback;
	}

	@Override
	public String toString() {
		return String.format("Image path: %s %s", path, super.toString());
	}
}
