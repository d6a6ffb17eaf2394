/*
 * When the time zone changes, converts the start and end shown in the pickers from the old zone to
 * the new one and writes each result back to its matching date and time pickers.
 */
package com.jalnetor.ical.eventeditor;

import com.jalnetor.ical.listeners.TimeZoneChangeListener;
import com.jalnetor.ical.util.DateUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class TimeZoneShiftListener implements TimeZoneChangeListener {

	final EventFormPresenter owner;

	TimeZoneShiftListener(EventFormPresenter self) {
		this.owner = self;
	}

	@Override
	public void onTimeZoneChanged(TimeZone from, TimeZone to) {
		Calendar start = DateUtils2.getCalendar(owner.views.startDate, owner.views.startTime);
		// Both moments are read before any picker is written, so the end is not taken from a
		// half-updated form.
		Calendar end = DateUtils2.getCalendar(owner.views.endDate, owner.views.endTime);

		for (int x = 0; x < 2; ++x) {
			// Pass 0 handles the start and pass 1 the end.
			Date dateStart = x == 0 ? start.getTime() : end.getTime();
			// получим время одинаковое, в новой зоне
			dateStart = DateUtils2.fromZone(dateStart, from);
			dateStart = DateUtils2.toZone(dateStart, to);
			if (x == 0) {
				owner.views.startDate.setDate(dateStart);
				owner.views.startTime.setDate(dateStart);
			} else {
				owner.views.endDate.setDate(dateStart);
				owner.views.endTime.setDate(dateStart);
			}
		}
	}
}
