/*
 * Action run by the event binding that ActionBarToolbar sets up when overflow is enabled; it opens
 * the overflow menu through refreshOverflow.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.Action;

class ToolbarRefreshCallback implements Action {
	final ActionBarToolbar toolbar;

	ToolbarRefreshCallback(ActionBarToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void run() {
		toolbar.refreshOverflow();
	}
}
