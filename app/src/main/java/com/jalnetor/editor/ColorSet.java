package com.jalnetor.editor;

/**
 * The colors of a color grid, in grid order.
 */
public class ColorSet {
	public int[] colors;
}
