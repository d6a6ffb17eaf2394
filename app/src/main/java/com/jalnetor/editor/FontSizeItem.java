package com.jalnetor.editor;

/**
 * A font size of the size grid and the text shown for it.
 */
class FontSizeItem {
	int size;
	String text;

	FontSizeItem(int _size, String _text) {
		size = _size;
		text = _text;
	}
}
