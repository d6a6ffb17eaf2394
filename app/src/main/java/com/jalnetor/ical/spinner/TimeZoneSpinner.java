/*
 * Shows time zone labels in a spinner and reports changes through a TimeZoneChangeListener.
 * setZone binds the spinner and selects a given zone. The listener added in the constructor
 * compares each later selection with selectedPosition and reports real changes. TimeZoneLoader
 * converts labels back to TimeZone objects.
 */
package com.jalnetor.ical.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.ical.source.TimeZoneLoader;
import com.jalnetor.ical.listeners.TimeZoneChangeListener;
import com.jalnetor.ical.model.CalendarInfo2;

import java.util.List;
import java.util.TimeZone;

public class TimeZoneSpinner extends SpinnerBinder {
	private final List<CalendarInfo2> zones;
	final TimeZoneChangeListener callback;
	/**
	 * The position last set or reported. It stays -1 until setZone runs, which keeps the listener
	 * silent before then.
	 */
	int selectedPosition;

	/**
	 * The item and the count come from the zones list, by position.
	 */
	@Override
	public Object getItem(int i) {
		return getZoneName(i);
	}

	public String getZoneName(int i) {
		return this.zones.get(i).label;
	}

	@Override
	public int getCount() {
		return this.zones.size();
	}

	public TimeZoneSpinner(Context context, Spinner spinner, List<CalendarInfo2> zones,
			TimeZoneChangeListener callback) {
		super(context, spinner);
		this.zones = zones;
		this.callback = callback;
		selectedPosition = -1;
		spinner.setOnItemSelectedListener(new TimeZoneSelectionListener(this));
	}

	public void setZone(TimeZone value) {
		super.bind();
		// selectedPosition is updated before setSelection. The selection event that follows then
		// equals it and is not reported as a change.
		int selectedPosition = TimeZoneLoader.indexOfCurrentZone(value, this.zones);
		this.selectedPosition = selectedPosition;
		spinner.setSelection(selectedPosition);
	}

	public TimeZone getZone() {
		return getZoneAt(spinner.getSelectedItemPosition());
	}

	/**
	 * -1 (nothing selected) falls back to the device's default zone. Any other position converts
	 * the adapter's label.
	 */
	final TimeZone getZoneAt(int position) {
		return position == -1 ? TimeZone.getDefault()
				: TimeZoneLoader.zoneLabelToTimeZone((String) spinner.getAdapter().getItem(position));
	}
}
