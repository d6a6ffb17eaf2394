package com.jalnetor.editor;

/**
 * The one selected position of a grid (font sizes, colors, smiles); -1 while nothing is selected.
 */
public class SelectionModel {
	private int selectedIndex = -1;

	public void select(int _index) {
		selectedIndex = _index;
	}

	public boolean isSelected(int _index) {
		return selectedIndex == _index;
	}
}
