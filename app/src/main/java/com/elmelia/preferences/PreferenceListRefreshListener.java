/*
 * Action that reloads the controller's root items each time it is performed.
 */
package com.elmelia.preferences;

class PreferenceListRefreshListener implements Action {
	final PreferenceListController controller;

	PreferenceListRefreshListener(PreferenceListController controller) {
		this.controller = controller;
	}

	@Override
	public void perform() {
		this.controller.reloadRootItems();
	}
}
