/*
 * Reacts to any model change by posting a DeferredRefreshRunnable through the controller's
 * runOnUi, whatever changed.
 */
package com.elmelia.activity.home;

import com.elmelia.models.ModelListener;

class ModelUpdateListener implements ModelListener {
	final HomeController controller;

	ModelUpdateListener(HomeController controller) {
		this.controller = controller;
	}

	@Override
	public void onModelChanged() {
		controller.runOnUi(new DeferredRefreshRunnable(this));
	}
}
