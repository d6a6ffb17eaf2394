/*
 * Handles a popup choice by storing the chosen index in the owning picker, refreshing its label
 * text, and then calling the picker's onChoiceSelected hook.
 */
package com.elmelia;

import com.jalnetor.commons.menu.OverflowCallback;

class ChoiceCallback implements OverflowCallback {
	final ChoicePicker owner;

	ChoiceCallback(ChoicePicker owner) {
		this.owner = owner;
	}

	@Override
	public boolean isSubscribed() {
		return false;
	}

	@Override
	public void onSelect(int index) {
		owner.selectedIndex = index;
		owner.refreshText();
		owner.onChoiceSelected(index);
	}
}
