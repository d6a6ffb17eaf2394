/*
 * Binds a spinner to the visibility option labels and converts between spinner positions and
 * Visibility values. bind loads the labels first and then runs the base binding.
 */
package com.jalnetor.ical.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.utils.RuleDays;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.model.event.Visibility;

import java.util.List;

public class CalendarTypeSpinner extends SpinnerBinder {
	public CalendarTypeSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public void bind() {
		setItems(loadItems());
		super.bind();
	}

	public void setValue(Visibility t) {
		// Uses the ordinal as the position, so the enum order must match getValue's mapping: 0
		// Default, 1 Private, 2 Public.
		int position = t.ordinal();
		spinner.setSelection(position);
	}

	public Visibility getValue() {
		Visibility _return;
		int position = spinner.getSelectedItemPosition();
		// Any other position throws, including -1 when nothing is selected.
		if (position == 0)
			_return = Visibility.Default;
		else if (position == 1)
			_return = Visibility.Private;
		else if (position == 2)
			_return = Visibility.Public;
		else
			throw new RuntimeException();
		return _return;
	}

	private List<String> loadItems() {
		return CollectionUtils.toList(RuleDays.getStringArray(Prefs.VISIBILITY_OPTIONS));
	}
}
