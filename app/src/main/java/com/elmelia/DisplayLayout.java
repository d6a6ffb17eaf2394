package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.preferences.Preferences;

/**
 * The screen's orientation and whether lists and messages split the screen in it.
 */
public class DisplayLayout {
	public static final DisplayLayout instance = new DisplayLayout();

	public int getOrientation() {
		return CommonHelpers.getOrientation();
	}

	public boolean isSplitInLandscape() {
		return Preferences.peek().splitInLandscape;
	}

	public boolean isSplitInPortrait() {
		return Preferences.peek().splitInPortrait;
	}
}
