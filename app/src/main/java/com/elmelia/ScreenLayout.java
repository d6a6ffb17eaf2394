package com.elmelia;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Whether the message screens show the list and the message side by side: on a screen at least
 * 600dp wide in its smallest width, held in landscape. refresh reads the configuration again
 * after it changed.
 */
public class ScreenLayout {
	private static final int SPLIT_MIN_WIDTH_DP = 600;

	private boolean splitMode;

	public ScreenLayout() {
		refresh();
	}

	public void refresh() {
		Configuration config = Resources.getSystem().getConfiguration();
		splitMode = config.smallestScreenWidthDp >= SPLIT_MIN_WIDTH_DP
				&& config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isSplitMode() {
		return splitMode;
	}

	/**
	 * The screen's one layout holds the message pane (R.id.details) on every screen: beside the
	 * list in split mode, in the list's place otherwise (as MessagesListFragment.hasDetailsPane reads it).
	 */
	public boolean hasDetailsPane() {
		return true;
	}
}
