/*
 * Popup-menu callback for the page-size menu that passes the selected item id to the footer, which
 * saves it as the new count.
 */
package com.elmelia.activity.messageslist.listfooters;

import com.jalnetor.commons.menu.MenuCallback;

class LoadMoreCountCallback implements MenuCallback {

	final LoadMoreFooter footer;

	LoadMoreCountCallback(LoadMoreFooter footer) {

		this.footer = footer;
	}

	@Override
	public boolean isCheckable() {
		return false;
	}

	@Override
	public void onItemSelected(int itemId) {
		footer.setLoadMoreCount(itemId);
	}
}
