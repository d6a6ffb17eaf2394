/*
 * Builds the recurrence choices for one event, shows their labels and selects the event's current
 * rule. OneTime, Daily, Weekly, Monthly, MonthlyDayWeek and Yearly are always listed. WeeklyMonFri
 * is added when the event already uses it or starts Monday to Friday, and Specific only when the
 * event already uses it. Because positions shift with these additions, reading maps the position
 * back through the same option list.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.RecurType;

import java.util.Calendar;
import java.util.List;

public class RecurrenceSpinner extends BaseSpinnerAdapter {

	/**
	 * Null until setEvent runs, so getSelectedRecurrence must not be called before it.
	 */
	private List<RecurrenceOption> options;

	private class RecurrenceOption {
		public final String label;
		public final RecurType recurrence;

		public RecurrenceOption(String label, RecurType recurrence) {
			this.label = label;
			this.recurrence = recurrence;
		}
	}

	public RecurrenceSpinner(Context context, Spinner spinner) {
		super(context, spinner);

		options = null;
	}

	private void selectRecurrence(RecurType recur) {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).recurrence == recur) {
				spinner.setSelection(i);
				return;
			}
		}

		// Throws for a rule type that setEvent did not put in the list.
		throw new RuntimeException();
	}

	private void addOption(List<RecurrenceOption> options, String label, RecurType recurrence) {
		options.add(new RecurrenceOption(label, recurrence));
	}

	private boolean isWeekday(List<RecurrenceOption> options, CalendarEvent event) {

		boolean isWeekday = false;

		if (event.repeat.type == RecurType.WeeklyMonFri) {
			isWeekday = true;
		} else {
			Calendar calendar = Calendar.getInstance();
			// The start's weekday is taken in the device's default time zone.
			calendar.setTime(event.start);

			int dow = calendar.get(Calendar.DAY_OF_WEEK);
			isWeekday = !(dow == Calendar.SUNDAY || dow == Calendar.SATURDAY);
		}

		return isWeekday;
	}

	private void populateSpinner(List<RecurrenceOption> options) {
		List<String> labels = CommonHelpers.newArrayList();
		for (RecurrenceOption o : options) {
			labels.add(o.label);
		}
		fillItems(labels);

		super.attachToSpinner();
	}

	public void setEvent(CalendarEvent event) {

		options = CommonHelpers.newArrayList();

		String[] recurrenceNames = StringResolver.getStringArray(AppConstants.RECURRENCE_NAMES);

		// Each option takes its label from a fixed array index, so a skipped option leaves a gap
		// in the indices used, not in the positions. For example, a Saturday start with rule
		// Weekly yields labels 0, 1, 3, 4, 5 and 6 and selects position 2.
		addOption(options, recurrenceNames[0], RecurType.OneTime);
		addOption(options, recurrenceNames[1], RecurType.Daily);

		if (isWeekday(options, event)) {
			addOption(options, recurrenceNames[2], RecurType.WeeklyMonFri);
		}

		addOption(options, recurrenceNames[3], RecurType.Weekly);
		addOption(options, recurrenceNames[4], RecurType.Monthly);
		addOption(options, recurrenceNames[5], RecurType.MonthlyDayWeek);
		addOption(options, recurrenceNames[6], RecurType.Yearly);

		if (event.repeat.type == RecurType.Specific) {
			addOption(options, recurrenceNames[7], RecurType.Specific);
		}

		// Selection happens after the adapter is attached, so the index refers to the freshly
		// filled list.
		populateSpinner(options);
		selectRecurrence(event.repeat.type);
	}

	public RecurType getSelectedRecurrence() {
		int index = spinner.getSelectedItemPosition();

		return options.get(index).recurrence;
	}
}
