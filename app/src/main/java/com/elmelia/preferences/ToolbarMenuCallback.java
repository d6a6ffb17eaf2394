/*
 * Connects the popup menu to the toolbar: it reports the toolbar's overflow flag and passes the
 * chosen item's value to ioSink.onAction.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.menu.MenuCallback;

class ToolbarMenuCallback implements MenuCallback {
	final ActionBarToolbar toolbar;

	ToolbarMenuCallback(ActionBarToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public boolean isOverflowEnabled() {
		return toolbar.overflowEnabled;
	}

	@Override
	public void setValue(int value) {
		toolbar.ioSink.onAction(value);
	}
}
