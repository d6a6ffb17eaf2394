/*
 * When triggered, pushes the captured list and item onto the controller. Its accept method ignores
 * the item it is passed and uses the captured copy.
 */
package com.elmelia.preferences;

import java.util.List;

class PreferenceChangeCallback implements ItemCallback {
	final PreferenceListController controller;
	private final PreferenceItem copy;
	private final List list;

	PreferenceChangeCallback(PreferenceListController controller, List list, PreferenceItem copy) {
		this.controller = controller;
		this.list = list;
		this.copy = copy;
	}

	@Override
	public void accept(PreferenceItem item) {
		this.controller.pushSubItems(this.list, this.copy);
	}
}
