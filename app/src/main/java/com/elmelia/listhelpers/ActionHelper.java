package com.elmelia.listhelpers;

/**
 * Whether the message list currently shows its extra (ad) row; the adapter sets it on every
 * refresh and the position mapping in ViewHelpers reads it.
 */
public class ActionHelper {
	private boolean shown;

	public void setAdRowShown(boolean shown) {
		this.shown = shown;
	}

	public boolean isShown() {
		return shown;
	}
}
