/*
 * Binds a spinner to the availability labels and converts between positions and Availability
 * values. bind loads the labels before the base binding.
 */
package com.jalnetor.ical.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.utils.RuleDays;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.model.event.Availability;

import java.util.List;

public class FreeBusySpinner extends SpinnerBinder {
	public FreeBusySpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public void bind() {
		setItems(loadItems());
		super.bind();
	}

	public void setValue(Availability t) {
		// Relies on the ordinals matching getValue: Busy at 0 and Free at 1.
		int position = t.ordinal();
		spinner.setSelection(position);
	}

	public Availability getValue() {
		Availability _return;
		int position = spinner.getSelectedItemPosition();
		// Only two positions are valid. Anything else throws, including -1 when nothing is
		// selected.
		if (position == 0)
			_return = Availability.Busy;
		else if (position == 1)
			_return = Availability.Free;
		else
			throw new RuntimeException();
		return _return;
	}

	private List<String> loadItems() {
		return CollectionUtils.toList(RuleDays.getStringArray(Prefs.AVAILABILITY_OPTIONS));
	}
}
