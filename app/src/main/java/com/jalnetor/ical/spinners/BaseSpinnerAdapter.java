/*
 * Base for string spinners. It sets the standard platform item and dropdown layouts and keeps the
 * spinner, so subclasses can fill items, attach the adapter, and then set or read the selection.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalnetor.commons.utils.AppVersion;

import java.util.List;

public abstract class BaseSpinnerAdapter extends ArrayAdapter<String> {

	protected final Spinner spinner;

	public BaseSpinnerAdapter(Context context, Spinner spinner) {
		super(context, android.R.layout.simple_spinner_item);

		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner = spinner;
	}

	public void attachToSpinner() {
		spinner.setAdapter(this);
	}

	protected void fillItems(List<String> items) {
		// ArrayAdapter.addAll exists only from API 11, so older versions add items one at a time.
		if (AppVersion.getSdkVersion() > 10) {
			addAll(items);
		} else {
			for (String s : items) {
				add(s);
			}
		}
	}
}
