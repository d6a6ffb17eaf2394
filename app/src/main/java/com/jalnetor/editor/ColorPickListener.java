package com.jalnetor.editor;

/**
 * Receives the colour picked in a colour grid, or null when none was picked.
 */
public interface ColorPickListener {
	void onColorPicked(Integer color);
}
