/*
 * Keeps the event's end at or after its start whenever one of the four date and time pickers
 * changes. It rebuilds both moments from the shared pickers and, only when start is later than
 * end, moves a picker other than the one the user changed, so the user's own edit stays as
 * entered.
 */
package com.jalnetor.ical.eventeditor;

import com.jalnetor.ical.commons.DateTimePicker;
import com.jalnetor.ical.listeners.DateChangeListener;
import com.jalnetor.ical.util.DateUtils2;

import java.util.Calendar;
import java.util.Date;

class DatePickerChangeListener implements DateChangeListener {

	final EventFormPresenter owner;

	DatePickerChangeListener(EventFormPresenter self) {
		this.owner = self;
	}

	@Override
	public void onDateChanged(DateTimePicker picker, Date newDate) {
		Calendar start = DateUtils2.getCalendar(owner.views.startDate, owner.views.startTime);
		Calendar end = DateUtils2.getCalendar(owner.views.endDate, owner.views.endTime);
		// Calendar.compareTo returns 1 only when start is strictly after end; equal moments are
		// left alone.
		if (start.compareTo(end) == 1) {
			if (picker == owner.views.startTime) {
				// Example: end 10:15 on the same day and start moved to 11:00, so the end time
				// becomes 11:30.
				start.add(Calendar.MINUTE, 30);
				owner.views.endTime.setDate(start);
			} else if (picker == owner.views.endTime) {
				end.add(Calendar.DATE, 1);
				owner.views.endDate.setDate(end);
			} else if (picker == owner.views.startDate) {
				owner.views.endDate.setDate(start);
				// Both are read again because the end date just changed; on the same day the end
				// time may still be earlier than the start.
				start = DateUtils2.getCalendar(owner.views.startDate, owner.views.startTime);
				end = DateUtils2.getCalendar(owner.views.endDate, owner.views.endTime);
				if (start.compareTo(end) == 1) {
					owner.views.endTime.setDate(start);
				}

			} else if (picker == owner.views.endDate) {
				owner.views.startDate.setDate(end);
				start = DateUtils2.getCalendar(owner.views.startDate, owner.views.startTime);
				end = DateUtils2.getCalendar(owner.views.endDate, owner.views.endTime);
				if (start.compareTo(end) == 1) {
					owner.views.startTime.setDate(end);
				}
			}
		}

	}

}
