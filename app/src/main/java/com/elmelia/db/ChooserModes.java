/*
 * Mode constants for SelectedItemsDialog, which rejects any other value.
 */
package com.elmelia.db;

public class ChooserModes {
	public static final int MODE_SELECT = 1;
	public static final int MODE_DESELECT = 2;
}
