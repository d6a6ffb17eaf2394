/*
 * Popup menu callback for the show-images bar that dispatches by item id and reports its items as
 * not checkable.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.menu.OverflowCallback;

class ShowImagesBarListener implements OverflowCallback {
	final ShowImagesBar bar;

	ShowImagesBarListener(ShowImagesBar bar) {
		this.bar = bar;
	}

	@Override
	public boolean isCheckable() {
		return false;
	}

	@Override
	public void onItemSelected(int id) {
		// Ids 31 and 30 are the ids ShowImagesBar.showSettingsMenu gives its show-images and
		// settings items. Any other id is ignored.
		if (id == 31) {
			bar.onShowImages();
			return;
		}
		if (id == 30) {
			bar.onShowSettings();
			return;
		}
	}
}
