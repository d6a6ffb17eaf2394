/*
 * Builds the recurrence choices for one event, each a label paired with a RecurrenceType, shows
 * the labels and selects the event's current type. Spinner positions index the same items list, so
 * getRecurrence maps a selection straight back to its type. populate must run before
 * getRecurrence, because items is null until then.
 */
package com.jalnetor.ical.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.utils.RuleDays;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.event.RecurrenceType;

import java.util.Calendar;
import java.util.List;

public class RecurrenceSpinner extends SpinnerBinder {
	/**
	 * Options in display order. This list, not the label array, decides what each position means.
	 */
	private List<RecurrenceOption> items;

	public RecurrenceSpinner(Context context, Spinner spinner) {
		super(context, spinner);
		items = null;
	}

	public void populate(Event e) {
		items = CollectionUtils.newList();
		String[] ss = RuleDays.getStringArray(Prefs.RECURRENCE_OPTIONS);
		addItem(items, ss[0], RecurrenceType.OneTime);
		addItem(items, ss[1], RecurrenceType.Daily);
		// The Monday-to-Friday option is skipped for weekend events. Labels are taken by fixed
		// array index, so skipping shifts later positions: for a Saturday event, Weekly sits at
		// position 2, not 3.
		if (isWeekdayEvent(items, e))
			addItem(items, ss[2], RecurrenceType.WeeklyMonFri);
		addItem(items, ss[3], RecurrenceType.Weekly);
		addItem(items, ss[4], RecurrenceType.Monthly);
		addItem(items, ss[5], RecurrenceType.MonthlyDayWeek);
		addItem(items, ss[6], RecurrenceType.Yearly);
		// Specific is listed only when the event already uses it, so it can be kept but not newly
		// picked.
		if (e.repeat.type == RecurrenceType.Specific)
			addItem(items, ss[7], RecurrenceType.Specific);
		fillAdapter(items);
		selectRecurrence(e.repeat.type);
	}

	private void selectRecurrence(RecurrenceType RecurrenceType) {
		for (int i = 0; i < items.size(); i++) {
			RecurrenceOption item = items.get(i);
			if (item.type == RecurrenceType) {
				spinner.setSelection(i);
				return;
			}
		}
		// Throws when the event's type has no entry in items.
		throw new RuntimeException();
	}

	/**
	 * Position -1 (nothing selected) would not index the list.
	 */
	public RecurrenceType getRecurrence() {
		int pos = spinner.getSelectedItemPosition();
		RecurrenceOption opt = items.get(pos);
		return opt.type;
	}

	private void fillAdapter(List<RecurrenceOption> list) {
		List<String> buffer = CollectionUtils.newList();
		for (RecurrenceOption item : list)
			buffer.add(item.label);
		setItems(buffer);
		bind();
	}

	private void addItem(List<RecurrenceOption> list, String label, RecurrenceType rule) {
		list.add(new RecurrenceOption(this, label, rule));
	}

	// False when the event starts on a Sunday or Saturday, unless it already repeats Monday to Friday.
	private boolean isWeekdayEvent(List<RecurrenceOption> list, Event e) {
		boolean _return = true;
		if (e.repeat.type == RecurrenceType.WeeklyMonFri)
			return _return;
		Calendar c = Calendar.getInstance();
		c.setTime(e.start);
		// Field 7 is Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, read in the
		// default time zone.
		int w = c.get(7);
		if ((w == 1) || (w == 7))
			return false;
		return _return;
	}
}
