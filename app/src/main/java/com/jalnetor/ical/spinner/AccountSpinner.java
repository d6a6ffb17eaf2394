/*
 * Fills a spinner with the names of an imported event's calendars and picks the one that starts
 * selected. The event's own calendarIndex comes first. If that is -1, the name saved in
 * CalendarPrefs is used, then the first Google-hosted calendar, then position 0. Positions follow
 * the order of event.calendars, so getSelectedIndex can index that list directly.
 */
package com.jalnetor.ical.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.ical.CalendarPrefs;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.CalendarInfo;

import java.util.List;

public class AccountSpinner extends SpinnerBinder {
	public AccountSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	public void populate(CalendarEvent event) {
		setItems(buildNames(event));
		bind();
		int accountIndex = event.calendarIndex;
		if (accountIndex == -1)
			accountIndex = findPreferredIndex(event.calendars);
		spinner.setSelection(accountIndex);
	}

	public int getSelectedIndex() {
		return spinner.getSelectedItemPosition();
	}

	private List<String> buildNames(CalendarEvent event) {
		List<String> _return = CollectionUtils.newList();
		for (CalendarInfo account : event.calendars) {
			_return.add(account.name);
		}
		return _return;
	}

	/**
	 * The saved name must equal a calendar name exactly, and the first match wins. A null or
	 * unmatched name falls through to the Google search.
	 */
	private int findPreferredIndex(List<CalendarInfo> calendars) {
		int _return;
		String account = CalendarPrefs.getInstance().getDefaultCalendar();
		if (account != null) {
			int i = -1;
			for (CalendarInfo calendar : calendars) {
				i++;
				if (calendar.name.equals(account)) {
					_return = i;
					return _return;
				}
			}
		}
		return findGmailIndex(calendars);
	}

	// First calendar belonging to a Google account, else the first one.
	private int findGmailIndex(List<CalendarInfo> calendars) {
		int _return = 0;
		int i = -1;
		for (CalendarInfo calendar : calendars) {
			i++;
			// A calendar matches on its display name or on its account name, and the loop returns
			// at the first match.
			if ((calendar.name != null)
					&& (calendar.name.endsWith("gmail.com") || calendar.name.endsWith("googlemail.com")))
				return i;
			else if ((calendar.accountName != null)
					&& (calendar.accountName.endsWith("gmail.com") || calendar.accountName.endsWith("googlemail.com")))
				return i;
		}
		return _return;
	}
}
