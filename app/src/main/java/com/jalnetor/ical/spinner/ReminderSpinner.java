/*
 * Binds a spinner to the attendee status labels, with positions one below the ordinals, so the
 * first AttendeeStatus constant has no entry.
 */
package com.jalnetor.ical.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.utils.RuleDays;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.model.event.AttendeeStatus;

import java.util.List;

public class ReminderSpinner extends SpinnerBinder {
	public ReminderSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public void bind() {
		setItems(loadItems());
		super.bind();
	}

	// The first constant has no entry in the spinner.
	public void setValue(AttendeeStatus t) {
		// For example, ordinal 2 selects position 1. The first constant would give -1.
		int position = t.ordinal() - 1;
		spinner.setSelection(position);
	}

	public AttendeeStatus getValue() {
		int position = spinner.getSelectedItemPosition();
		// Reverses the offset: position 0 yields values()[1].
		position++;
		AttendeeStatus attendeeStatus = AttendeeStatus.values()[position];
		return attendeeStatus;
	}

	private List<String> loadItems() {
		return CollectionUtils.toList(RuleDays.getStringArray(Prefs.ATTENDEE_STATUS_OPTIONS));
	}
}
