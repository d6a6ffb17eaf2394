/*
 * Turns spinner selections into time zone change callbacks that carry both the previous and the
 * new zone. It tracks the previous zone through the owner's selectedPosition.
 */
package com.jalnetor.ical.spinner;

import android.view.View;
import android.widget.AdapterView;

import java.util.TimeZone;

class TimeZoneSelectionListener implements AdapterView.OnItemSelectedListener {
	final TimeZoneSpinner owner;

	TimeZoneSelectionListener(TimeZoneSpinner owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// -1 means setZone has not run, so there is no previous zone. Picking the same position
		// again is not a change.
		if ((owner.selectedPosition == -1) || (owner.selectedPosition == position))
			return;
		TimeZone oldZone = owner.getZoneAt(owner.selectedPosition);
		TimeZone newZone = owner.getZoneAt(position);
		owner.selectedPosition = position;
		owner.callback.onTimeZoneChanged(oldZone, newZone);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
