/*
 * Hides the start and end time pickers while the all-day box is checked and shows them otherwise,
 * reaching them through the presenter's shared form views.
 */
package com.jalnetor.ical.eventeditor;

import android.widget.CompoundButton;

import com.jalnetor.ical.commons.ViewUtils;

class AllDayToggleListener implements CompoundButton.OnCheckedChangeListener {

	final EventFormPresenter owner;

	AllDayToggleListener(EventFormPresenter self) {
		this.owner = self;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ViewUtils.setVisibleOrGone(owner.views.startTime, isChecked == false);
		ViewUtils.setVisibleOrGone(owner.views.endTime, isChecked == false);
	}
}
