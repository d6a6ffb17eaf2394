package com.jalnetor.editor;

/**
 * One smile of a SmileSet: its image, and the image shown where it has none (id 0).
 */
public class SmileItem {
	public int resourceId;
	public int fallbackResourceId;

	public SmileItem(int _resourceId, int _fallbackResourceId) {
		resourceId = _resourceId;
		fallbackResourceId = _fallbackResourceId;
	}

	public SmileItem(int _fallbackResourceId) {
		this(0, _fallbackResourceId);
	}
}
