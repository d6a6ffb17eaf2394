package com.jalnetor.editor;

/**
 * Which of ColorPalettes' palettes a colour grid shows, by position.
 */
public enum ColorPalette {
	DEFAULT
}
