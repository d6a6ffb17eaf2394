package com.elmelia;

import com.jalnetor.commons.utils.DateUtils2;

import java.util.Date;

public class DateLabels {
	private String headline;
	private String subline;
	private String tooltip;

	/**
	 * A null date gives three empty strings. Another year shows the date with year, another day
	 * shows the date without year, and the same day shows only the time, with the
	 * weekday as subline.
	 */
	public DateLabels(Date date) {
		if (date == null) {
			headline = "";
			subline = "";
			tooltip = "";
		} else {
			Date today = new Date();
			if (date.getYear() != today.getYear()) {
				headline = DateUtils2.dateWithYearFormat.format(date);
				subline = formatTime(date);
			} else if (date.getMonth() != today.getMonth() || date.getDate() != today.getDate()) {
				headline = DateUtils2.dateWithoutYearFormat.format(date);
				subline = formatTime(date);
			} else {
				// The 12 or 24 hour choice is read again on each call.
				if (DateUtils2.is24HourFormat()) {
					headline = DateUtils2.time24Format.format(date);
				} else {
					headline = DateUtils2.time12Format.format(date);
				}
				subline = formatDayTime(date);
			}

			// In the non-null case, the tooltip is always the full date and time, whatever the
			// headline shows.
			tooltip = formatTime(date);
		}
	}

	private String formatTime(Date date) {
		if (DateUtils2.is24HourFormat()) {
			return DateUtils2.dateTime24Format.format(date);
		} else {
			return DateUtils2.dateTime12Format.format(date);
		}
	}

	private String formatDayTime(Date date) {
		return DateUtils2.dayFormat.format(date);
	}

	public String getHeadline() {
		return headline;
	}

	public String getSubline() {
		return subline;
	}

	public String getTooltip() {
		return tooltip;
	}
}
